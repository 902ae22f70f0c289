/*
 * Loads one HomeCheck by building an ECHomeventAPI.ECActiveAPI from the loader's context, user
 * name and token string and returning the result of its check call.
 */
package com.zalvidor.activity.home.loader;

import android.content.Context;

import com.zalvidor.activity.home.model.HomeCheck;
import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECHomeventAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;

public class HeventLoader extends AbstractSingleObjectLoader<HomeCheck> {

	public HeventLoader(Context context) {
		// The access token is read from UserUtils when the loader is built, so the loader keeps
		// using that token even if the user changes later.
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected HomeCheck singleObject() throws ZalvidorException {
		ECHomeventAPI.ECActiveAPI api = new ECHomeventAPI.ECActiveAPI(getContext(), getUserName(), getTokenString());
		// Any ZalvidorException raised here is thrown out of singleObject unchanged.
		return api.check();
	}

}
