/*
 * Fetches the current member's unread-message information from the message resource.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.activity.portion.message.MessageUnread;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * 消息
 */
public class ECMessageAPI extends AbsRestAPIBase {

	public ECMessageAPI(Context context, String userName, String accessToken) {
		super(context, userName, accessToken);
	}

	private static final String RESOURCE_MESSAGE_UNREAD = "1.0/ec.message.unread";

	/**
	 * Takes no arguments and parses the reply into MessageUnread.
	 */
	public MessageUnread unread() throws RestException {

		String url = makeResourceUrl(RESOURCE_MESSAGE_UNREAD);

		Request.Builder b = createRequestBuilder();

		return requestSync(b.get(url), MessageUnread.class);
	}
}
