/*
 * Loads the home-page recommendation list as one Recommend object through an API client built from
 * the current user name and token string.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAppHomeRecommendsAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.Recommend;
import com.zalvidor.rest.RestException;

/**
 * 异步加载首页推荐列表
 * 
 */
public class RecommendLoader extends AbstractSingleObjectLoader<Recommend> {

	public RecommendLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected Recommend singleObject() throws RestException {
		ECAppHomeRecommendsAPI api = new ECAppHomeRecommendsAPI(getContext(), getUserName(), getTokenString());
		// The arguments 0 and 3 are fixed here, so the request never changes between instances.
		return api.getRecommends(0, 3);
	}
}
