/*
 * Loads the top menu bar data as one MenuBar object. The constructor passes the context and the
 * current access token to the base loader, and singleObject builds the API client from the user
 * name and token string the base exposes.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAppHomeMenuBarsAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.MenuBar;
import com.zalvidor.rest.RestException;

/**
 * 异步加载顶部菜单list
 * 
 */
public class MenuBarLoader extends AbstractSingleObjectLoader<MenuBar> {

	public MenuBarLoader(Context context) {
		super(context, UserUtils.getCurrentAccessToken(context));
	}

	@Override
	protected MenuBar singleObject() throws RestException {
		ECAppHomeMenuBarsAPI api = new ECAppHomeMenuBarsAPI(getContext(), getUserName(), getTokenString());
		return api.getMenuBars();
	}
}
