/*
 * Loads the home-page ZT list as one ZT object from an API client built with the current user name
 * and token string.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECZtAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.ZT;
import com.zalvidor.rest.RestException;

/**
 * 异步加载首页ZT列表
 * 
 */
public class ZtLoader extends AbstractSingleObjectLoader<ZT> {

	public ZtLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected ZT singleObject() throws RestException {
		ECZtAPI api = new ECZtAPI(getContext(), getUserName(), getTokenString());
		// The values 0 and 11 are fixed, so every instance sends the same request.
		return api.getZtList(0, 11);
	}
}
