/*
 * Fetches one page of the member's bought goods by sending pageindex and pagesize as a GET to
 * "1.0/ec.member.goods.bought", then parses the reply into a PurchasedList.
 */
package com.zalvidor.ecapi.goods;

import android.content.Context;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.goodsdetail.PurchasedList;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECGoodsPurchasedAPI extends AbsRestAPIBase {

    private static final String RESOURCE_LIST = "1.0/ec.member.goods.bought";

    public ECGoodsPurchasedAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }

    /**
     * 查找用户已经购买的商品
     *
     * @param pageIndex 页码索引
     * @param pageSize  每页条数
     * @return PurchasedList
     * @throws RestException
     */
    public PurchasedList list(int pageIndex, int pageSize) throws RestException {
        final String url = makeResourceUrl(RESOURCE_LIST);

        // Both paging values are sent as given with no bounds check, so the caller keeps track of
        // which page comes next.
        Request.Builder builder = createRequestBuilder().
                appendParameter("pageindex", String.valueOf(pageIndex)).
                appendParameter("pagesize", String.valueOf(pageSize));

        return response(builder.get(url), PurchasedList.class);
    }
}
