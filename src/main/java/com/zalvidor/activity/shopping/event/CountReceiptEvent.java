/*
 * Receipt event that records a cart id and a count alongside the username and the Result or
 * ZalvidorException held by ShoppingReceiptEvent. Both constructors set the two extra fields the
 * same way.
 */
package com.zalvidor.activity.shopping.event;

import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.rest.model.Result;

public class CountReceiptEvent extends ShoppingReceiptEvent{

private static final String TAG = AddReceiptEvent.class.getSimpleName();
	
	public String cartId;
	public int count;
	
	public CountReceiptEvent(String username, Result result,String cartId,int count) {
		super(username, result);
		this.cartId = cartId;
		this.count = count;
	}
	
	public CountReceiptEvent(String username, ZalvidorException exception,String cartId,int count) {
		super(username, exception);
		this.cartId = cartId;
		this.count = count;
	}
	
	
}
