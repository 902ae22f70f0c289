/*
 * Fetches the summary of one order from version 1.1 of the orders summary resource.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.order.OrderSummary;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECOrdersSummaryAPI extends AbsRestAPIBase {

    public ECOrdersSummaryAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    private static final String RESOURCE_ORDERS_SUMMARY = "1.1/ec.orders.summary";

    public OrderSummary getOrderSummary(String id) throws RestException {

        // The order id is joined onto the path, so "123" gives the summary resource followed by
        // "/123".
        String url = makeResourceUrl(RESOURCE_ORDERS_SUMMARY + "/" + id);
        Request.Builder b = createRequestBuilder();
        // The platform tag is added even though the request is a get.
        b.put("platform", "KLGAndroid");

        return response(b.get(url), OrderSummary.class);

    }

}
