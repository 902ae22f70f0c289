/*
 * Loads the current TV live listing as one TVGoods object; singleObject builds an API client from
 * the context, user name and token string and returns its result directly, with no parameters of
 * its own.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECTVLiveCurrentAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.TVGoods;
import com.zalvidor.rest.RestException;

/**
 * 异步加载电视直播
 * 
 */
public class TVLiveLoader extends AbstractSingleObjectLoader<TVGoods> {

	public TVLiveLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected TVGoods singleObject() throws RestException {
		ECTVLiveCurrentAPI api = new ECTVLiveCurrentAPI(getContext(), getUserName(), getTokenString());
		return api.getTVLiveList();
	}
}
