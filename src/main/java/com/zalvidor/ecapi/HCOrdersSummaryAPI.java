/*
 * Fetches the settlement summary of an order or merged order with a GET to
 * 1.0/hc.orders.summary/{id}, sending ordermerge, platform and bp, and parses it into
 * OrderSummary.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.order.OrderSummary;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class HCOrdersSummaryAPI extends AbsRestAPIBase {
    private static final String RESOURCE_ORDERS_SUMMARY = "1.0/hc.orders.summary";

    public HCOrdersSummaryAPI(Context ctx, String userName, String accessToken) {
        super(ctx, userName, accessToken);
    }

    /**
     * 获取结算中心返回的订单信息
     */
    public OrderSummary getOrderSummary(String orderId, String orderMerge, String bp)
            throws RestException {
        Request.Builder builder = createRequestBuilder();
        // 合并订单时，路径中的订单号使用 0
        if (!"0".equals(orderMerge)) {
            // Any orderMerge other than "0", null included, replaces the id; e.g. orderMerge "1"
            // requests summary/0, while "0" keeps summary/{orderId}.
            orderId = "0";
        }

        String url = null;
        builder.put("ordermerge", orderMerge);

        url = makeResourceUrl(RESOURCE_ORDERS_SUMMARY + "/" + orderId);

        builder.put("platform", "KLGAndroid");
        builder.put("bp", bp);

        return response(builder.get(url), OrderSummary.class);
    }
}
