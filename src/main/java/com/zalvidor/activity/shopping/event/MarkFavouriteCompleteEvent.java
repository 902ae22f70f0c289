/*
 * Carries a username plus either a Result or a ZalvidorException. It adds nothing to
 * ShoppingReceiptEvent, so success is judged only by the absence of an exception.
 */
package com.zalvidor.activity.shopping.event;

import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.rest.model.Result;

public class MarkFavouriteCompleteEvent extends ShoppingReceiptEvent{

	private static final String TAG = "MarkFavouriteEvent";
	
	public MarkFavouriteCompleteEvent(String username, Result result) {
		super(username, result);
	}
	
	public MarkFavouriteCompleteEvent(String username, ZalvidorException exception) {
		super(username, exception);
	}
	
}
