/*
 * Groups three loaders that each produce one ShakeCheck through ECHomeventAPI.ECShakeAPI. Every
 * loader takes the current access token from UserUtils when it is built, then builds the API from
 * the context, user name and token string. All three bodies are the same and pass the same
 * argument to check, so they fetch the same result and differ only in their class.
 */
package com.zalvidor.activity.home.loader;

import android.content.Context;

import com.zalvidor.activity.home.model.ShakeCheck;
import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECHomeventAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;

public class ShakeLoader {

	/**
	 * Result is whatever ECShakeAPI.check returns for that argument, and any ZalvidorException it
	 * raises is passed on to the caller.
	 */
	public static class CHomeLoader extends AbstractSingleObjectLoader<ShakeCheck> {

		public CHomeLoader(Context context) {
			super(context, UserUtils.getCurrentAccessToken(context));
		}

		@Override
		protected ShakeCheck singleObject() throws ZalvidorException {
			ECHomeventAPI.ECShakeAPI api = new ECHomeventAPI.ECShakeAPI(getContext(), getUserName(), getTokenString());
			return api.check("shark");
		}

	}

	public static class CGoodsLoader extends AbstractSingleObjectLoader<ShakeCheck> {

		public CGoodsLoader(Context context) {
			super(context, UserUtils.getCurrentAccessToken(context));
		}

		@Override
		protected ShakeCheck singleObject() throws ZalvidorException {
			ECHomeventAPI.ECShakeAPI api = new ECHomeventAPI.ECShakeAPI(getContext(), getUserName(), getTokenString());
			return api.check("shark");
		}

	}

	public static class CLiveLoader extends AbstractSingleObjectLoader<ShakeCheck> {

		public CLiveLoader(Context context) {
			super(context, UserUtils.getCurrentAccessToken(context));
		}

		@Override
		protected ShakeCheck singleObject() throws ZalvidorException {
			ECHomeventAPI.ECShakeAPI api = new ECHomeventAPI.ECShakeAPI(getContext(), getUserName(), getTokenString());
			return api.check("shark");
		}

	}

}
