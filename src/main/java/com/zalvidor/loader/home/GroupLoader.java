/*
 * Loads the home-page group component as one Group object from an API client built with the
 * current user name and token string.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAppHomeGroupsAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.Group;
import com.zalvidor.rest.RestException;

/**
 * 异步加载首页底部集团组件
 * 
 */
public class GroupLoader extends AbstractSingleObjectLoader<Group> {

	public GroupLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected Group singleObject() throws RestException {
		ECAppHomeGroupsAPI api = new ECAppHomeGroupsAPI(getContext(), getUserName(), getTokenString());
		// The arguments 0 and 10 are fixed constants, so every instance sends the same request.
		return api.getGroups(0, 10);
	}
}
