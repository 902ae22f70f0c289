/*
 * Loads one page of the goods list for a home-page group. The page index, page size and numeric
 * group id are fixed at construction and sent, in that order, to the API call on each load.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAppHomeGroupsItemAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.GroupItem;
import com.zalvidor.rest.RestException;

/**
 * 异步加载首页底部集团组件list
 * 
 */
public class GroupItemLoader extends AbstractSingleObjectLoader<GroupItem> {
	private int pageIndex;
	private int pageSize;
	/**
	 * Unlike the string group id in ChannelLoader and ChannelFloorLoader, this one is an int.
	 */
	private int groupId;

	public GroupItemLoader(Context context, int pageIndex, int pageSize, int groupId) {
		super(context, UserUtils.getCurrentAccessToken(context));
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.groupId = groupId;
	}

	@Override
	protected GroupItem singleObject() throws RestException {
		ECAppHomeGroupsItemAPI api = new ECAppHomeGroupsItemAPI(getContext(), getUserName(), getTokenString());
		return api.getGroupGoodsList(pageIndex, pageSize, groupId);
	}
}
