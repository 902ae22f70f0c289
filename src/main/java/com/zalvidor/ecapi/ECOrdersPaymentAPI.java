/*
 * Asks the payment resource to start payment for one order through a chosen channel.
 * postOrderPayment returns its result to a RequestListener, and postOrderPaymentSync returns it
 * directly. Both build the same request.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.model.order.OrderPayment;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.api.RequestListener;

public class ECOrdersPaymentAPI extends AbsRestAPIBase {

    public ECOrdersPaymentAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    private static final String RESOURCE_ORDERS_PAYMENT = "1.0/ec.orders.payment";

    /**
     * Nothing comes back from this call; the OrderPayment, or any error, reaches requestListener
     * through requestAsync.
     */
    public void postOrderPayment(String orderId, String channelCode, RequestListener requestListener) {

        // orderId is joined onto the resource path before the emptiness check below. So it appears
        // in the URL even when it is not added as a field.
        String url = makeResourceUrl(RESOURCE_ORDERS_PAYMENT + "/" + orderId);
        Request.Builder b = createRequestBuilder();
        if (!TextUtils.isEmpty(orderId)) {
            b.put("orderId", orderId);
        }
        b.put("platform", "KLGAndroid");
        // channelCode is added without a check, unlike orderId.
        b.put("channelCode", channelCode);
        requestAsync(b.post(url), OrderPayment.class, requestListener);

    }

    /**
     * Builds the same request as postOrderPayment and returns the parsed OrderPayment, throwing
     * RestException on failure.
     */
    public OrderPayment postOrderPaymentSync(String orderId, String channelCode) throws RestException {

        String url = makeResourceUrl(RESOURCE_ORDERS_PAYMENT + "/" + orderId);
        Request.Builder b = createRequestBuilder();
        if (!TextUtils.isEmpty(orderId)) {
            b.put("orderId", orderId);
        }
        b.put("platform", "KLGAndroid");
        b.put("channelCode", channelCode);
        return requestSync(b.post(url), OrderPayment.class);

    }

}
