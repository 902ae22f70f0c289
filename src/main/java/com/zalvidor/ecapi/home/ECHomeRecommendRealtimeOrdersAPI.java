/*
 * Loads the home page's real-time order feed with one blocking GET that takes no arguments, and
 * parses the reply into a RealTimeOrder.
 */
package com.zalvidor.ecapi.home;

import android.content.Context;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.home.RealTimeOrder;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECHomeRecommendRealtimeOrdersAPI extends AbsRestAPIBase{

    private static final String RESOURCE_HOME_RECOMMEND_REALTIME_ORDERS = "1.0/ec.home.recommend.realtime.orders";

    public ECHomeRecommendRealtimeOrdersAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }

    public RealTimeOrder getRecommendRealtimeOrders() throws RestException {
        final String url = makeResourceUrl(RESOURCE_HOME_RECOMMEND_REALTIME_ORDERS);

        // Each call builds a new request and nothing is cached in this class, so repeated calls
        // fetch the feed again.
        Request.Builder builder = createRequestBuilder(RESOURCE_HOME_RECOMMEND_REALTIME_ORDERS);
        return requestSync(builder.get(url), RealTimeOrder.class);
    }
}
