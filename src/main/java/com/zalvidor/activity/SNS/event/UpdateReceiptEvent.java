/*
 * Event object holding a username, an UpdateReceipt and a ZalvidorException, all as public fields.
 */
package com.zalvidor.activity.SNS.event;

import com.zalvidor.activity.SNS.model.UpdateReceipt;
import com.zalvidor.exception.ZalvidorException;

public class UpdateReceiptEvent {
	private static final String TAG = "StatusUpdatedEvent";
	
	public String username;

	public ZalvidorException exception;
	
	public UpdateReceipt receipt;
}
