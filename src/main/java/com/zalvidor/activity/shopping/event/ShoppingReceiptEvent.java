/*
 * Base for shopping result events: holds a username and, depending on the constructor used, either
 * a Result or a ZalvidorException. isOK is true whenever no exception was given.
 */
package com.zalvidor.activity.shopping.event;

import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.rest.model.Result;

public class ShoppingReceiptEvent {

	private static final String TAG = ShoppingReceiptEvent.class.getSimpleName();
	
	public String username;
	public Result result;
	public ZalvidorException exception;
	
	public ShoppingReceiptEvent(String username, Result result) {
		super();
		this.username = username;
		this.result = result;
	}
	
	public ShoppingReceiptEvent(String username, ZalvidorException exception) {
		super();
		this.username = username;
		this.exception = exception;
	}

	public boolean isOK() {
		// A null Result still counts as OK here.
		return  exception == null;
	}

}
