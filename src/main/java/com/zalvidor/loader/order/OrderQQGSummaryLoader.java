/*
 * Loads the order summary for orderId and ordermerge through HCOrdersSummaryAPI, passing the
 * current user's hdep_bp, and returns it.
 */
package com.zalvidor.loader.order;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.HCOrdersSummaryAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.order.OrderSummary;
import com.zalvidor.rest.RestException;

/**
 * 获取订单详情
 */
public class OrderQQGSummaryLoader extends AbstractSingleObjectLoader<OrderSummary> {

    private String orderId;
    private String ordermerge;

    public OrderQQGSummaryLoader(Context context, String orderId, String ordermerge) {
        super(context, UserUtils.getCurrentAccessToken(context));
        this.orderId = orderId;
        this.ordermerge = ordermerge;
    }

    @Override
    protected OrderSummary singleObject() throws RestException {
        OrderSummary orderSummary;
        Context context=getContext();
        // Credentials and hdep_bp are read from UserUtils.getCurrentUser when the load runs.
        // Unlike OrderSummaryLoader, an empty orderId is not filtered out here.
        HCOrdersSummaryAPI api = new HCOrdersSummaryAPI(context, UserUtils.getCurrentUser(context).username, UserUtils.getCurrentUser(context).access_token);
        orderSummary = api
                .getOrderSummary(orderId, ordermerge, UserUtils.getCurrentUser(context).
                        hdep_bp);

        return orderSummary;
    }
}
