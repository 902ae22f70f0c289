/*
 * Loads one page of goods for a home-page channel group with a blocking GET and parses the reply
 * into ChannelGoods.
 */
package com.zalvidor.ecapi.home;

import android.content.Context;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.home.ChannelGoods;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECHomeChannelGoodsAPI extends AbsRestAPIBase{

    private static final String RESOURCE_HOME_RECOMMEND_GOODS = "1.0/ec.home.channel.goods/";

    public ECHomeChannelGoodsAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }

    public ChannelGoods getChannelGoods(String groupId, int pageIndex, int pageSize) throws RestException {
        // The trailing "/" in the constant joins groupId on as a path segment, while the builder
        // receives only the bare constant.
        final String url = makeResourceUrl(RESOURCE_HOME_RECOMMEND_GOODS + groupId);

        Request.Builder builder = createRequestBuilder(RESOURCE_HOME_RECOMMEND_GOODS);
        // Paging values are sent as decimal strings built by concatenation; for example, 2 becomes
        // "2".
        builder.appendParameter("pageindex", ""+pageIndex);
        builder.appendParameter("pagesize", ""+pageSize);
        return requestSync(builder.get(url),ChannelGoods.class);
    }
}
