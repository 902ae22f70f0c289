/*
 * Loads the home-page carousel data as one BigEye object, using an API client built from the base
 * loader's user name and token string.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAppHomeBigeyesAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.BigEye;
import com.zalvidor.rest.RestException;

/**
 * 异步加载首页大眼睛轮播
 * 
 */
public class BigEyeLoader extends AbstractSingleObjectLoader<BigEye> {

	public BigEyeLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected BigEye singleObject() throws RestException {
		ECAppHomeBigeyesAPI api = new ECAppHomeBigeyesAPI(getContext(), getUserName(), getTokenString());
		// The arguments 0 and 5 are fixed, so every instance sends the same two values and callers
		// cannot change them.
		return api.getBigeyes(0, 5);
	}
}
