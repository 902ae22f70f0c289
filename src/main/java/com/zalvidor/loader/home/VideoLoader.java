/*
 * Loads the home-page video as one Video object. The constructor gives the base loader the current
 * access token, and each load builds a new API client from the user name and token string.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAppVideoAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.Video;
import com.zalvidor.rest.RestException;

/**
 * 异步加载首页视频
 * 
 */
public class VideoLoader extends AbstractSingleObjectLoader<Video> {

	public VideoLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected Video singleObject() throws RestException {
		ECAppVideoAPI api = new ECAppVideoAPI(getContext(), getUserName(), getTokenString());
		return api.getHomeVideo();
	}
}
