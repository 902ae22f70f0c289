/*
 * Loads one page of recommended home-page goods with a blocking GET that sends pageindex and
 * pagesize, then parses the reply into RecommendGoods.
 */
package com.zalvidor.ecapi.home;

import android.content.Context;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.home.RecommendGoods;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECHomeRecommendGoodsAPI extends AbsRestAPIBase{

    private static final String RESOURCE_HOME_RECOMMEND_GOODS = "1.0/ec.home.recommend.goods";

    public ECHomeRecommendGoodsAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }

    public RecommendGoods getRecommendGoods(int pageIndex, int pageSize) throws RestException {
        final String url = makeResourceUrl(RESOURCE_HOME_RECOMMEND_GOODS);

        Request.Builder builder = createRequestBuilder(RESOURCE_HOME_RECOMMEND_GOODS);
        // Paging values are sent unchecked as decimal strings, so values like 0 reach the server
        // unchanged and the caller tracks the next page itself.
        builder.appendParameter("pageindex", ""+pageIndex);
        builder.appendParameter("pagesize", ""+pageSize);
        return requestSync(builder.get(url), RecommendGoods.class);
    }
}
