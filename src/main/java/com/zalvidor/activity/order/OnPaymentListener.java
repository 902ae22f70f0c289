/*
 * Callbacks that report how a payment attempt ended: completed, failed or canceled.
 */
package com.zalvidor.activity.order;

public interface OnPaymentListener {
    public void onPaymentComplete();
    public void onPaymentFailed();
    public void onPaymentCanceled();
}
