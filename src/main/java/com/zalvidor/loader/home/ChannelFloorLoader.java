/*
 * Loads the floors of one home-page channel as one ChannelFloor object; the channel is chosen by a
 * group id fixed at construction.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.home.ECHomeChannelFloorAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.ChannelFloor;
import com.zalvidor.rest.RestException;

/**
 * 首页频道楼层
 */
public class ChannelFloorLoader extends AbstractSingleObjectLoader<ChannelFloor> {
	/**
	 * Set once in the constructor and sent unchanged on each load; the loader itself does not
	 * check it for null.
	 */
	private String groupId;

	public ChannelFloorLoader(Context context, String groupId) {
		super(context, UserUtils.getCurrentAccessToken(context));
		this.groupId = groupId;
	}

	@Override
	protected ChannelFloor singleObject() throws RestException {
		ECHomeChannelFloorAPI api=new ECHomeChannelFloorAPI(getContext(), getUserName(), getTokenString());
		return api.getChannelFloors(groupId);
	}
}
