/*
 * Base for payment methods: a subclass starts a payment in start, frees its resources in finish,
 * and reports the outcome through callPaymentListener, which launches the target component with
 * the result.
 */
package com.zalvidor.activity.order;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public abstract class PaymentDelegate {

    private Context mContext;

    /**
     * Component that receives the completion intent.
     */
    private ComponentName mTargetComponent;

    public PaymentDelegate(Context context, ComponentName targetComponent) {
        mContext = context;
        mTargetComponent = targetComponent;
    }

    public Context getContext() {
        return mContext;
    }

    public ComponentName getTargetComponent() {
        return mTargetComponent;
    }

    /**
     * Starts payment with the delegate.
     *
     * @param orderId the order id.
     * @return true if the payment is started successfully, false if otherwise.
     */
    public abstract boolean start(String orderId, String orderMerge, boolean isQQG);

    /**
     * Releases any relative resources.
     */
    public abstract void finish();

    /**
     * Builds an explicit PAYMENT_COMPLETION intent for the target component, carrying the result
     * and error codes, and starts it as an activity. resultText is used only by the optional toast
     * and is not put into the intent.
     */
    protected void callPaymentListener(int resultCode, String resultText, String errorCode, boolean isShowToast) {

        Intent intent = new Intent("com.zalvidor.ACTION.PAYMENT_COMPLETION");
        intent.setComponent(mTargetComponent);
        intent.putExtra("com.zalvidor.EXTRA.RESULT", resultCode);
        intent.putExtra("com.zalvidor.EXTRA.ERROR_CODE", errorCode);
        if (isShowToast) {
            Toast.makeText(mContext, resultText, Toast.LENGTH_SHORT).show();
        }
        mContext.startActivity(intent);
    }

}
