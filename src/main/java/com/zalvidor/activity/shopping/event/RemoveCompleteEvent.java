/*
 * Field-less marker event; posting an instance is the whole message.
 */
package com.zalvidor.activity.shopping.event;

public class RemoveCompleteEvent {

	private static final String TAG = RemoveCompleteEvent.class.getSimpleName();
	
	public RemoveCompleteEvent() {
		super();
	}
}
