/*
 * Submits an order payment by POST to 1.0/hc.orders.payment/{orderId}, sending the order id, merge
 * flag, a fixed platform, channel code and bp. postOrderPayment hands the OrderPayment to a
 * RequestListener, while postOrderPaymentSync returns it or throws RestException; both build
 * identical requests.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.model.order.OrderPayment;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.api.RequestListener;

/**
 * API for order  payment API(1.0/hc.orders.payment)
 */
public class HCOrdersPaymentAPI extends AbsRestAPIBase {
    private static final String RESOURCE_ORDERS_PAYMENT = "1.0/hc.orders.payment";

    public HCOrdersPaymentAPI(Context ctx, String userName, String accessToken) {
        super(ctx, userName, accessToken);
    }

    public void postOrderPayment(String orderId, String orderMerge, String channelCode, String bp, RequestListener requestListener) {
        Request.Builder builder = createRequestBuilder();
        // orderid is put only when given; otherwise the path segment becomes 0, e.g. a null
        // orderId posts to 1.0/hc.orders.payment/0.
        if (!TextUtils.isEmpty(orderId)) {
            builder.put("orderid", orderId);
        } else {
            // 未指定订单号时，路径中使用 0
            orderId = "0";
        }

        String url = makeResourceUrl(RESOURCE_ORDERS_PAYMENT + "/" + orderId);

        // After the branch above orderId is never empty, so ordermerge is always put, even when
        // orderMerge is null.
        if (!TextUtils.isEmpty(orderId)) {
            builder.put("ordermerge", orderMerge);
        }
        // channelCode and bp are put without checks, null values included.
        builder.put("platform", "KLGAndroid");
        builder.put("channelCode", channelCode);
        builder.put("bp", bp);

        // The result arrives through requestListener instead of a return value, and no checked
        // exception is thrown here.
        requestAsync(builder.post(url), OrderPayment.class, requestListener);
    }

    /**
     * Builds the same request as postOrderPayment, so any change to its fields belongs in both
     * methods.
     */
    public OrderPayment postOrderPaymentSync(String orderId, String orderMerge, String channelCode, String bp) throws RestException {
        Request.Builder builder = createRequestBuilder();
        if (!TextUtils.isEmpty(orderId)) {
            builder.put("orderid", orderId);
        } else {
            orderId = "0";
        }

        String url = makeResourceUrl(RESOURCE_ORDERS_PAYMENT + "/" + orderId);

        if (!TextUtils.isEmpty(orderId)) {
            builder.put("ordermerge", orderMerge);
        }
        builder.put("platform", "KLGAndroid");
        builder.put("channelCode", channelCode);
        builder.put("bp", bp);

        return requestSync(builder.post(url), OrderPayment.class);
    }
}
