/*
 * Empty marker event with no fields; its arrival alone is the signal.
 */
package com.zalvidor.activity.shopping.event;

public class CartCountChangeEvent {
	
	private static final String TAG = CartCountChangeEvent.class.getSimpleName();
	
	public CartCountChangeEvent() {
		super();
	}
}
