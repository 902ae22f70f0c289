/*
 * Loads one page of goods for a home-page channel. The group id, page index and page size are
 * captured by the constructor and forwarded on each load, and the class has no setters, so a
 * different page needs a new loader.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.home.ECHomeChannelGoodsAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.ChannelGoods;
import com.zalvidor.rest.RestException;

/**
 * 首页频道模块
 * 
 */
public class ChannelLoader extends AbstractSingleObjectLoader<ChannelGoods> {
	private int pageIndex;
	private int pageSize;
	private String groupId;

	/**
	 * None of the three values are checked; they reach the API call exactly as given, in the same
	 * order.
	 */
	public ChannelLoader(Context context, String groupId, int pageIndex, int pageSize) {
		super(context, UserUtils.getCurrentAccessToken(context));
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.groupId = groupId;
	}

	@Override
	protected ChannelGoods singleObject() throws RestException {
		return new ECHomeChannelGoodsAPI(getContext(), getUserName(), getTokenString()).getChannelGoods(groupId, pageIndex, pageSize);
	}
}
