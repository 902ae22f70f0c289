/*
 * Loads the home-page banner as one RecommendTopBanner object, choosing between two forms of API
 * client by whether an access token is present when the load runs.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.home.ECHomeRecommendTopBannerAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.RecommendTopBanner;
import com.zalvidor.rest.RestException;

/**
 * 首页banner
 *
 */
public class RecommendTopBannerLoader extends AbstractSingleObjectLoader<RecommendTopBanner> {
	public RecommendTopBannerLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected RecommendTopBanner singleObject() throws RestException {
		ECHomeRecommendTopBannerAPI api = null;
		// The token is read again here instead of being taken from the constructor, so a login or
		// logout between construction and loading changes which flag is sent. Both branches pass
		// the same user name and token string and differ only in the last argument.
		if(UserUtils.getCurrentAccessToken(getContext())!=null){
			api = new ECHomeRecommendTopBannerAPI(getContext(),getUserName(),getTokenString(),true);
		}else{
			api = new ECHomeRecommendTopBannerAPI(getContext(),getUserName(),getTokenString(),false);
		}
		return api.getRecommendTopBanners();
	}
}
