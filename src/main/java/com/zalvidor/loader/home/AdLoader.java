/*
 * Loads the home-page ads as one Ad object. The constructor gives the base loader the context and
 * the current access token. singleObject then builds an API client from the user name and token
 * string the base exposes, and makes the request.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAppHomeAdAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.Ad;
import com.zalvidor.rest.RestException;

/**
 * 异步加载首页广告列表
 * 
 */
public class AdLoader extends AbstractSingleObjectLoader<Ad> {

	public AdLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected Ad singleObject() throws RestException {
		ECAppHomeAdAPI api = new ECAppHomeAdAPI(getContext(), getUserName(), getTokenString());
		return api.getAds();
	}
}
