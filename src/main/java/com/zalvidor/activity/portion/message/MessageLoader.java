/*
 * Holds message loaders. UnreadLoader fetches the current user's unread message data with a single
 * API call.
 */
package com.zalvidor.activity.portion.message;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECMessageAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;

/**
 * 消息-Loader
 */
public class MessageLoader {

	public static class UnreadLoader extends AbstractSingleObjectLoader<MessageUnread> {

		public UnreadLoader(Context context) {
			// The base class is given the current user's access token; getUserName and
			// getTokenString, used below, come from the base class.
			super(context, UserUtils.getCurrentAccessToken(context));
		}

		@Override
		protected MessageUnread singleObject() throws ZalvidorException {
			ECMessageAPI api = new ECMessageAPI(getContext(), getUserName(), getTokenString());
			return api.unread();
		}
	}
}
