/*
 * Fetches a goods item's comments page by page from two resources. list uses the plain comments
 * resource through response. listOptimized uses the recommended-comments resource through
 * requestSync and also hands that resource name to the builder.
 */
package com.zalvidor.ecapi.goods;

import android.content.Context;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.comment.CommentList;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECGoodsCommentAPI extends AbsRestAPIBase {

    public static final String RESOURCE_LIST = "1.0/ec.goods.comments";
    public static final String RESOURCE_LIST_OPT = "1.0/ec.goods.comments.recommend";
    private static final String TAG = "ECGoodsCommentAPI";

    public ECGoodsCommentAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }


    /**
     * 获取商品所有评论
     *
     * @param goodsId  商品id
     * @param page     页数
     * @param pageSize 每页条数
     * @return CommentList
     * @throws RestException
     */
    public CommentList list(String goodsId, int page, int pageSize) throws RestException {
        final String url = makeResourceUrl(RESOURCE_LIST);

        Request.Builder builder = createRequestBuilder();
        // page and pageSize are sent unchanged, so values such as 0 or negatives reach the server
        // as given.
        builder.appendParameter("pageindex", String.valueOf(page));
        builder.appendParameter("pagesize", String.valueOf(pageSize));
        builder.appendParameter("goodsid", goodsId);
        return response(builder.get(url), CommentList.class);
    }

    /**
     * This method takes the same arguments and returns the same CommentList type as list, so
     * callers can switch between the two without other changes.
     */
    public CommentList listOptimized(String goodsId, int page, int pageSize) throws RestException {
        final String url = makeResourceUrl(RESOURCE_LIST_OPT);

        Request.Builder builder = createRequestBuilder(RESOURCE_LIST_OPT);
        builder.appendParameter("pageindex", String.valueOf(page));
        builder.appendParameter("pagesize", String.valueOf(pageSize));
        builder.appendParameter("goodsid", goodsId);
        return requestSync(builder.get(url), CommentList.class);
    }

}
