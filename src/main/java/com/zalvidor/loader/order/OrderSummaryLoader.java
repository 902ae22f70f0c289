/*
 * Loads the summary of one order by its id and returns it.
 */
package com.zalvidor.loader.order;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECOrdersSummaryAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.order.OrderSummary;
import com.zalvidor.rest.RestException;

/**
 * 获取订单详情
 */
public class OrderSummaryLoader extends AbstractSingleObjectLoader<OrderSummary> {
    private String orderId;

    public OrderSummaryLoader(Context context, String orderId) {
        super(context, UserUtils.getCurrentAccessToken(context));
        this.orderId = orderId;
    }

    @Override
    protected OrderSummary singleObject() throws RestException {
        OrderSummary orderSummary = null;
        // A null or empty orderId returns null with no request, so callers must handle a null
        // summary.
        if (!TextUtils.isEmpty(orderId)) {
            ECOrdersSummaryAPI api = new ECOrdersSummaryAPI(getContext(), getUserName(), getTokenString());
            orderSummary = api.getOrderSummary(orderId);
        }
        return orderSummary;
    }
}
