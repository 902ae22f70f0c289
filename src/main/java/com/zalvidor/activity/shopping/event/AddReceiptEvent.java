/*
 * Event object carrying a username with either a Result or a ZalvidorException. Both constructors
 * just forward to ShoppingReceiptEvent, whose isOK() reports success.
 */
package com.zalvidor.activity.shopping.event;

import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.rest.model.Result;

public class AddReceiptEvent extends ShoppingReceiptEvent{

	private static final String TAG = AddReceiptEvent.class.getSimpleName();
	
	public AddReceiptEvent(String username, Result result) {
		super(username, result);
	}
	
	public AddReceiptEvent(String username, ZalvidorException exception) {
		super(username, exception);
	}
	
	
}
