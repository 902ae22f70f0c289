/*
 * Starts a CMB payment for an order. It shows a progress dialog and posts the order to one of two
 * payment APIs, chosen by isQqg. On success it opens CMBWebActivity with the returned payment
 * message as its URL. Failures go back through callPaymentListener with the exception's message
 * and error code. The target component is also kept in a static field, so CMBWebActivity can
 * address its completion intent.
 */
package com.zalvidor.activity.order;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalvidor.activity.R;
import com.zalvidor.component.util.UIUtils;
import com.zalvidor.ecapi.ECOrdersPaymentAPI;
import com.zalvidor.ecapi.HCOrdersPaymentAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.order.OrderPayment;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.api.UIListener;

public class CMBDelegate extends PaymentDelegate implements
		DialogInterface.OnCancelListener {
	private UIListener mRequestListener;
	private ProgressDialog mProgressDialog;
	/**
	 * Static so CMBWebActivity can read it; each new delegate overwrites it, so it names the
	 * target of the most recently built one.
	 */
	public static ComponentName componentName;

	public CMBDelegate(Context context, ComponentName targetComponent) {
		super(context, targetComponent);
		componentName = targetComponent;
	}

	@Override
	public boolean start(String order, String orderMerge, boolean isQqg) {
		showProgress();
		mRequestListener = new UIListener() {

			@Override
			protected void onUIComplete(Object response) {
				OrderPayment result = (OrderPayment) response;
				Intent cmbIntent = new Intent(getContext(), CMBWebActivity.class);
				cmbIntent.putExtra("com.zalvidor.EXTRA.URL", result.paymentmsg);
				cmbIntent.putExtra("com.zalvidor.EXTRA.TITLE",
						"\u62db\u5546\u94f6\u884c");
				getContext().startActivity(cmbIntent);
				dismissProgress();
			}

			@Override
			protected void onUIException(RestException e) {
				callPaymentListener(1, e.getMessage(), String.valueOf(e.getErrorCode()), false);
				dismissProgress();
			}
		};
		
		// The isQqg path also sends orderMerge and the current user's hdep_bp; the other path
		// sends only the order and the payment type.
		if(isQqg){
			new HCOrdersPaymentAPI(getContext(), UserUtils
					.getCurrentUser(getContext()).username,
					UserUtils.getCurrentUser(getContext()).access_token)
					.postOrderPayment(order, orderMerge, "cmb", UserUtils.getCurrentUser(getContext()).hdep_bp, mRequestListener);
		}else{
			new ECOrdersPaymentAPI(
					getContext(),
					UserUtils.getCurrentUser(getContext()).username,
					UserUtils.getCurrentUser(getContext()).access_token)
					.postOrderPayment(order, "cmb", mRequestListener);
		}
		// Returns true at once; the outcome arrives later through mRequestListener.
		return true;
	}

	private void showProgress() {
		// Any dialog still showing is dismissed first, so repeated starts leave only one dialog
		// open; this delegate is passed as the dialog's cancel listener.
		dismissProgress();
		String message = getContext().getString(R.string.pc_progress_cmb_info_load);
		mProgressDialog = UIUtils.showProgress(getContext(), null, message, false, true, this);
	}

	private void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void finish() {
		// Cancels through the listener created in start(), so start() must have run before
		// finish() is called.
		mRequestListener.cancelRequest();
	}

	@Override
	public void onCancel(DialogInterface dialog) {	
	}

}
