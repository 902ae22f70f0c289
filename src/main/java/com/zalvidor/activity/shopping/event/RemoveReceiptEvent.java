/*
 * Receipt event for a batch of cart ids, holding them beside the username and the Result or
 * exception. It tightens isOK so that an empty id list counts as failure.
 */
package com.zalvidor.activity.shopping.event;

import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.rest.model.Result;
import com.zalvidor.util.ListUtils;

import java.util.List;

public class RemoveReceiptEvent extends ShoppingReceiptEvent{

	private static final String TAG = RemoveReceiptEvent.class.getSimpleName();
	
	public List<String> cartIds;
	
	public RemoveReceiptEvent(String username, List<String> cartIds) {
		// The null is cast to Result to select the Result overload, since a bare null would be
		// ambiguous between the two constructors.
		this(username, (Result)null, cartIds);
	}
	
	public RemoveReceiptEvent(String username, ZalvidorException exception, List<String> cartIds) {
		super(username, exception);
		this.cartIds = cartIds;
	}
	
	public RemoveReceiptEvent(String username, Result result, List<String> cartIds) {
		super(username, result);
		this.cartIds = cartIds;
	}

	@Override
	public boolean isOK() {
		return super.isOK()
				&& !ListUtils.isEmpty(cartIds);
	}
}
