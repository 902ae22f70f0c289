package com.zalvidor.activity.portion.message;

/**
 * Number of unread messages, as a numeric string.
 */
public class MessageUnread {
	/**
	 * A string, so it needs parsing before any comparison or sum.
	 */
	public String count;
}
