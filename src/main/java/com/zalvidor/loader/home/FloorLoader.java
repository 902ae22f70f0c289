/*
 * Loads the home-page recommended floor list as one Floor object, building the API client from the
 * base loader's context, user name and token string; it takes no extra parameters.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.home.ECHomeRecommendFloorAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.Floor;
import com.zalvidor.rest.RestException;

/**
 * 异步加载首页楼层列表
 * 
 */
public class FloorLoader extends AbstractSingleObjectLoader<Floor> {

	public FloorLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected Floor singleObject() throws RestException {
		return new ECHomeRecommendFloorAPI(getContext(), getUserName(), getTokenString()).getRecommendFloors();
	}
}
