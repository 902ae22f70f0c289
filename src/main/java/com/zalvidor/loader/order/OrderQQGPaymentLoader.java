/*
 * Posts a payment for orderId with orderMerge and payway through HCOrdersPaymentAPI, also sending
 * the current user's hdep_bp, and returns the OrderPayment.
 */
package com.zalvidor.loader.order;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.HCOrdersPaymentAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.order.OrderPayment;
import com.zalvidor.rest.RestException;

public class OrderQQGPaymentLoader extends AbstractSingleObjectLoader<OrderPayment> {
    private String orderId;
    private String orderMerge;
    private String payway;

    public OrderQQGPaymentLoader(Context context,String orderId,String orderMerge,String payway) {
        super(context, UserUtils.getCurrentAccessToken(context));
        this.orderId = orderId;
        this.orderMerge=orderMerge;
        this.payway=payway;
    }

    @Override
    protected OrderPayment singleObject() throws RestException {
        OrderPayment orderPayment;
        // getCurrentUser is called three times at load time, for username, access_token and
        // hdep_bp; the request's credentials come from these calls, not from getUserName or
        // getTokenString.
        orderPayment = new HCOrdersPaymentAPI(getContext(),UserUtils.getCurrentUser(getContext()).username,UserUtils.getCurrentUser(getContext()).access_token).
                postOrderPaymentSync(orderId, orderMerge, payway, UserUtils.getCurrentUser(getContext()).hdep_bp);
        	return orderPayment;
    }
}
