/*
 * Fetches the home animation theme as one AnimationTheme object through its own API client.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAppHomeAnimationThemeAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.AnimationTheme;
import com.zalvidor.rest.RestException;

public class AnimationThemeLoader extends AbstractSingleObjectLoader<AnimationTheme> {
	public AnimationThemeLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected AnimationTheme singleObject() throws RestException {
		// The client gets only the context, not the user name or token string that the other
		// loaders pass, so this method does not use the access token given to the base class.
		return new ECAppHomeAnimationThemeAPI(getContext()).getDownloadUrl();
	}

}
