/*
 * Posts a payment request for orderId with the chosen payway and returns the OrderPayment.
 */
package com.zalvidor.loader.order;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECOrdersPaymentAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.order.OrderPayment;
import com.zalvidor.rest.RestException;

/**
 * 订单支付
 */
public class OrderPaymentLoader extends AbstractSingleObjectLoader<OrderPayment> {

	private String orderId;
	private String payway;

	public OrderPaymentLoader(Context context, String orderId, String payway) {
		super(context, UserUtils.getCurrentAccessToken(context));

		this.orderId = orderId;
		this.payway = payway;
	}

	@Override
	protected OrderPayment singleObject() throws RestException {
		// User name and access token come from UserUtils.getCurrentUser when the load runs, not
		// from the token read in the constructor.
		OrderPayment orderPayment = new ECOrdersPaymentAPI(getContext(), UserUtils.getCurrentUser
				(getContext()).username, UserUtils.getCurrentUser(getContext()).access_token).postOrderPaymentSync(
				orderId, payway);
		return orderPayment;
	}
}
