/*
 * Checks, adds, removes and lists favorite goods through the single resource "1.0/ec.favorites",
 * telling the operations apart by HTTP verb and path. GET with an id checks, POST adds, DELETE
 * with an id removes, and GET without an id lists. Add and remove each have a blocking form that
 * returns a Result and a listener form run through requestAsync. Both forms share one private
 * request factory, so they send identical requests.
 */
package com.zalvidor.ecapi.goods;

import android.content.Context;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.goodsdetail.FavoriteList;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.api.RequestListener;
import com.zalvidor.rest.model.Result;

public class ECGoodsFavoriteAPI extends AbsRestAPIBase {

    public static final String FAVORITE_TRUE = "yes";
    public static final String FAVORITE_FALSE = "no";
    public static final String RESOURCE_FAVORITE_BASE = "1.0/ec.favorites";

    public ECGoodsFavoriteAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }

    /**
     * 是否已收藏
     *
     * @return Result
     * @throws RestException
     */
    public Result isFavorite(String goodsId) throws RestException {
        final String url = makeResourceUrl(RESOURCE_FAVORITE_BASE) + "/" + goodsId;

        Request.Builder builder = createRequestBuilder();
        return response(builder.get(url), Result.class);
    }

    /**
     * 收藏
     *
     * @throws RestException
     */
    public Result favorite(String goodsId) throws RestException {
        return response(makeFavoriteRequest(goodsId), Result.class);
    }

    public void favorite(String goodsId, RequestListener listener) {
        requestAsync(makeFavoriteRequest(goodsId), Result.class, listener);
    }

    private Request makeFavoriteRequest(String goodsId) {
        // Adding sends the id as a goodsid parameter on the bare resource URL, whereas cancel and
        // isFavorite put the id in the path.
        final String url = makeResourceUrl(RESOURCE_FAVORITE_BASE);
        Request.Builder builder = createRequestBuilder().
                appendParameter("goodsid", goodsId);
        return builder.post(url);
    }

    /**
     * 取消收藏
     *
     * @throws RestException
     */
    public Result cancelFavorite(String goodsId) throws RestException {
        return response(makeCancelFavoriteRequest(goodsId), Result.class);
    }

    public void cancelFavorite(String goodsId, RequestListener listener) {
        requestAsync(makeCancelFavoriteRequest(goodsId), Result.class, listener);
    }

    private Request makeCancelFavoriteRequest(String goodsId) {
        // The request is built here and returned unsent; the caller decides whether it runs
        // blocking or through a listener.
        final String url = makeResourceUrl(RESOURCE_FAVORITE_BASE) + "/" + goodsId;

        Request.Builder builder = createRequestBuilder();
        return builder.delete(url);
    }


    /**
     * 获取我的收藏列表
     *
     * @param pageIndex 页码索引
     * @param pageSize  每页条数
     * @return 收藏列表集合
     * @throws RestException
     */
    public FavoriteList list(int pageIndex, int pageSize) throws RestException {
        final String url = makeResourceUrl(RESOURCE_FAVORITE_BASE);
        // pageIndex and pageSize are passed as strings without checks. The absence of a goods id
        // in the path is what separates listing from isFavorite on the same resource.
        Request.Builder builder = createRequestBuilder().
                appendParameter("pageindex", String.valueOf(pageIndex)).
                appendParameter("pagesize", String.valueOf(pageSize));
        return response(builder.get(url), FavoriteList.class);
    }

}
