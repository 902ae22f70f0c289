/*
 * Runs one Alipay payment. start asks the order payment API for the payment message, and
 * callAlipay passes it to AlipayLoader on the activity's loader manager. The parsed status is then
 * reported through callPaymentListener with -1, 0 or 1. A progress dialog covers the server
 * request; canceling that dialog, or calling finish, cancels the request.
 */
package com.zalvidor.activity.order;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.util.UIUtils;
import com.zalvidor.ecapi.ECOrdersPaymentAPI;
import com.zalvidor.ecapi.HCOrdersPaymentAPI;
import com.zalvidor.loader.order.AlipayLoader;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.order.OrderPayment;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.api.UIListener;

/**
 * Payment through Alipay. The server is asked for the signed order string, which AlipayLoader hands
 * to the Alipay SDK; its resultStatus decides the outcome: 9000 paid, 6001 canceled, else failed.
 */
public class AlipayDelegate extends PaymentDelegate implements DialogInterface.OnCancelListener {

    /**
     * Loader id on the hosting activity's support LoaderManager, reused by every payment started
     * there.
     */
    private static final int LOADER_ALIPAY = 2;

    private ProgressDialog mProgressDialog;

    /**
     * Held so that finish can cancel the pending request and drop it.
     */
    private UIListener mRequestListener;

    public AlipayDelegate(Context context, ComponentName targetComponent) {
        super(context, targetComponent);
    }

    /**
     * Always returns true; the outcome arrives later through callPaymentListener. The QQG path
     * uses the HC API with orderMerge and the user's hdep_bp; the other path uses the EC API with
     * the order id alone.
     */
    @Override
    public boolean start(String orderId, String orderMerge, boolean isQQG) {
        mRequestListener = new UIListener() {
            @Override
            protected void onUIComplete(Object data) {
                OrderPayment result = (OrderPayment) data;
                dismissProgress();
                // paymentmsg is the string handed to AlipayLoader; the progress dialog is closed
                // before that step starts.
                callAlipay(result.paymentmsg);
            }

            @Override
            protected void onUIException(RestException e) {
                // A request error is reported as a failure, code 1, with its message and its error
                // code as text. The last argument is false here, unlike the other reports.
                callPaymentListener(1, e.getMessage(), String.valueOf(e.getErrorCode()), false);
                dismissProgress();
            }
        };
        showProgress();
        if (isQQG) {
            HCOrdersPaymentAPI postPayment = new HCOrdersPaymentAPI(getContext(), UserUtils.getCurrentUser(getContext()).username,
                    UserUtils.getCurrentUser(getContext()).access_token);
            postPayment.postOrderPayment(orderId, orderMerge, "alipay_m", UserUtils.getCurrentUser(getContext()).hdep_bp, mRequestListener);
        } else {
            ECOrdersPaymentAPI postPayment = new ECOrdersPaymentAPI(getContext(), UserUtils.getCurrentUser(getContext()).username,
                    UserUtils.getCurrentUser(getContext()).access_token);
            postPayment.postOrderPayment(orderId, "alipay_m", mRequestListener);
        }
        return true;
    }

    private void callAlipay(final String alipaySign) {
        // The context given to the constructor must be a BaseActivity for this cast to succeed.
        final BaseActivity activity = (BaseActivity) getContext();
        // restartLoader is used, not initLoader, so each payment runs a new AlipayLoader with its
        // own sign instead of redelivering an earlier result.
        activity.getSupportLoaderManager().restartLoader(LOADER_ALIPAY, null, new SimpleLoaderCallbacks<LoadResult<String>>() {
            @Override
            public Loader<LoadResult<String>> onCreateLoader(int id, Bundle args) {
                return new AlipayLoader(activity, alipaySign);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<String>> loader, LoadResult<String> data) {
                // The loader is destroyed once its result is in, so the result is not delivered
                // again.
                activity.getSupportLoaderManager().destroyLoader(loader.getId());
                String status = resultStatus(data.data);
                if ("9000".equals(status)) {
                    callPaymentListener(-1, getContext().getString(R.string.result_succeeded), "", true);
                } else if ("6001".equals(status)) {
                    callPaymentListener(0, getContext().getString(R.string.result_canceled), "", true);
                } else {
                    callPaymentListener(1, getContext().getString(R.string.result_failed), "", true);
                }
            }
        });
    }

    /**
     * The value between the braces after "resultStatus=", e.g. "6001"; "" when absent.
     */
    private static String resultStatus(String result) {
        // Splits on ';' and takes the first part shaped like resultStatus={...}, so
        // "resultStatus={6001};memo={};result={}" gives "6001". A null result or no matching part
        // gives "", which callAlipay reports as failed.
        if (result == null) {
            return "";
        }
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return "";
    }

    private void showProgress() {
        // Closes any dialog left from an earlier call so only one shows. This delegate is the
        // cancel listener, so backing out of the dialog runs onCancel.
        dismissProgress();
        String progressInfo = getContext().getString(R.string.pc_progress_alipay_info_load);
        mProgressDialog = UIUtils.showProgress(getContext(), null, progressInfo, false, true, this);
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // finish runs first, so the pending request is canceled before the cancel is reported.
        finish();
        callPaymentListener(0, getContext().getString(R.string.result_canceled), "", true);
    }

    @Override
    public void finish() {
        // Set to null after canceling, so a repeated finish does nothing more than dismiss the
        // dialog.
        if (null != mRequestListener) {
            mRequestListener.cancelRequest();
            mRequestListener = null;
        }
        dismissProgress();
    }
}
