/*
 * Loads the real-time order data for the home page as one RealTimeOrder object. The constructor
 * supplies the current access token to the base loader, and singleObject builds the API client
 * from its user name and token string and makes a single request.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.home.ECHomeRecommendRealtimeOrdersAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.RealTimeOrder;
import com.zalvidor.rest.RestException;

/**
 * 实时订单
 * 
 */
public class RecommendRealtimeOrderLoader extends AbstractSingleObjectLoader<RealTimeOrder> {

	public RecommendRealtimeOrderLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected RealTimeOrder singleObject() throws RestException {
		ECHomeRecommendRealtimeOrdersAPI api = new ECHomeRecommendRealtimeOrdersAPI(getContext(), getUserName(), getTokenString());
		return api.getRecommendRealtimeOrders();
	}
}
