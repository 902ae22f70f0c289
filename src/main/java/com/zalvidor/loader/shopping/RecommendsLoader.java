/*
 * Fetches the recommendation list for the signed-in user in a single request, using the user name
 * and token supplied by the base loader. A new ECShoppingCartAPI is built on each load, and any
 * ZalvidorException from the call propagates to AbstractSingleObjectLoader.
 */
package com.zalvidor.loader.shopping;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.shopping.ECShoppingCartAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.shopping.RecommendList;

public class RecommendsLoader extends AbstractSingleObjectLoader<RecommendList> {
	private static final String TAG = "RecommendsLoader";

	public RecommendsLoader(Context context, AccessToken accessToken) {
		super(context, accessToken);
	}

	@Override
	protected RecommendList singleObject() throws ZalvidorException {
		Context context = getContext();
		String userName = getUserName();
		String tokenString = getTokenString();
		return new ECShoppingCartAPI(context, userName, tokenString).listRecommends();
	}
}
