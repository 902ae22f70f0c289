/*
 * Loads the home-page top channel menu as one HomeTopMenu object, creating a new API client from
 * the base loader's context, user name and token string on every load.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.home.ECHomeTopMenuAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.HomeTopMenu;
import com.zalvidor.rest.RestException;

/**
 * 首页顶部频道菜单
 * 
 */
public class TopMenuLoader extends AbstractSingleObjectLoader<HomeTopMenu> {

	public TopMenuLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected HomeTopMenu singleObject() throws RestException {
		return new ECHomeTopMenuAPI(getContext(), getUserName(), getTokenString()).getTopMenus();
	}
}
