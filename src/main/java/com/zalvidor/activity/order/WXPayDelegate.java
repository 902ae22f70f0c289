/*
 * Pays an order through WeChat. start checks that the WeChat app is installed and supports the
 * API, shows a progress dialog, and asks the server for a WeChat payment message through the QQG
 * or the regular payment API. When the server answers, callWxPay turns that JSON message into a
 * PayReq and sends it to WeChat. Server errors, bad JSON and failed sends report result code 1,
 * and cancelling the progress dialog reports 0. The request listener and progress dialog are
 * shared state that cancelWxPayment and finish clean up.
 */
package com.zalvidor.activity.order;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvidor.activity.R;
import com.zalvidor.component.Constants;
import com.zalvidor.component.util.UIUtils;
import com.zalvidor.ecapi.ECOrdersPaymentAPI;
import com.zalvidor.ecapi.HCOrdersPaymentAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.order.OrderPayment;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.api.UIListener;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayDelegate extends PaymentDelegate implements DialogInterface.OnCancelListener{

    private static final String TAG = "WXPayDelegate";

    private IWXAPI mWxAPI;

    private ProgressDialog mProgressDialog;

    private UIListener mRequestListener;

    public WXPayDelegate(Context context, ComponentName targetComponent) {
        super(context, targetComponent);
        // Created without an app id; the id is registered later from the server's payment message.
        mWxAPI = WXAPIFactory.createWXAPI(context, null);
    }

    @Override
    public boolean start(String orderId, String orderMerge, boolean isQQG) {
        // Returning false after a toast tells the caller nothing was started, and no result intent
        // is sent for this attempt.
        if(!mWxAPI.isWXAppInstalled()) {
            String errorText = getContext().getString(R.string.prompt_wxapp_not_installed);
            Toast.makeText(getContext(), errorText, Toast.LENGTH_SHORT).show();
            return false;
        } else if(!mWxAPI.isWXAppSupportAPI()) {
            String errorText = getContext().getString(R.string.prompt_wxapp_api_not_supported);
            Toast.makeText(getContext(), errorText, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Kept in a field so cancelWxPayment can cancel the pending server request.
        mRequestListener = new UIListener(){
            @Override
            protected void onUIComplete(Object data) {
                OrderPayment result = (OrderPayment) data;
                callWxPay(result.paymentmsg);
            }

            @Override
            protected void onUIException(RestException e) {
                // Server failures pass the error code on to the target without a toast.
                callPaymentListener(1, e.getMessage(), String.valueOf(e.getErrorCode()), false);
                dismissProgress();
            }

        };
        // The dialog is shown before the request, so cancelling it can stop that request.
        showProgress();
        // QQG orders go through the HC API, which also takes orderMerge and the user's hdep_bp
        // value; other orders use the EC API with only the order id.
        if (isQQG) {
            HCOrdersPaymentAPI postPayment = new HCOrdersPaymentAPI(getContext(), UserUtils.getCurrentUser(getContext()).username,
                    UserUtils.getCurrentUser(getContext()).access_token);
            postPayment.postOrderPayment(orderId, orderMerge, "wx", UserUtils.getCurrentUser(getContext()).hdep_bp, mRequestListener);
        } else {
            ECOrdersPaymentAPI postPayment = new ECOrdersPaymentAPI(getContext(), UserUtils.getCurrentUser(getContext()).username,
                    UserUtils.getCurrentUser(getContext()).access_token);
            postPayment.postOrderPayment(orderId, "wx", mRequestListener);
        }
        // true only means the server request was sent, not that payment succeeded.
        return true;
    }

    private void showProgress() {
        // Dismisses any earlier dialog first, so only one is shown.
        dismissProgress();
        String progressInfo = getContext().getString(R.string.pc_progress_weixin_info_load);

        // This object is passed as the cancel listener, which is how onCancel gets called.
        mProgressDialog = UIUtils.showProgress(
                getContext(), null, progressInfo, false, true, this);
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling stops the server request and reports result code 0 with a toast.
        cancelWxPayment();
        String resultText = getContext().getString(R.string.result_canceled);

        callPaymentListener(0, resultText, "", true);
    }

    protected void cancelWxPayment() {
        if (null != mRequestListener) {
            mRequestListener.cancelRequest();
            // Cleared so a second cancel or finish has no request left to cancel.
            mRequestListener = null;
        }
        dismissProgress();
    }

    private void callWxPay(String weixinSign) {
        try {
            PayReq req = new PayReq();
            JSONObject object = NBSJSONObjectInstrumentation.init(weixinSign);
            // Keys missing from the message leave those PayReq fields unset.
            if(null != object){
                if (object.has("appid")) {
                    req.appId = object.getString("appid");
                }
                if (object.has("noncestr")) {
                    req.nonceStr = object.getString("noncestr");
                }
                if (object.has("package")) {
                    req.packageValue = object.getString("package");
                }
                if (object.has("partnerid")) {
                    req.partnerId = object.getString("partnerid");
                }
                if (object.has("prepayid")) {
                    req.prepayId = object.getString("prepayid");
                }
                if (object.has("sign")) {
                    req.sign = object.getString("sign");
                }
                if (object.has("timestamp")) {
                    req.timeStamp = object.getString("timestamp");
                }
            }

            // The target component's short name travels with the request in extData.
            req.extData = getTargetComponent().flattenToShortString();

            // Overwrites the shared app id constant with the id from the server's message.
            Constants.OpenPlatform.WeChat.APP_ID = req.appId;

            // A successful send only hands off to WeChat, and the final result arrives through
            // WeChat's callback. A failure to register or send, or an unreadable paymentmsg, is
            // reported with result code 1.
            if (!mWxAPI.registerApp(req.appId) || !mWxAPI.sendReq(req)) {
                String resultText = getContext().getString(R.string.result_failed);
                callPaymentListener(1, resultText, "", true);
            }
            dismissProgress();

        } catch (JSONException e) {
            // A malformed message ends the same way as a failed send: dialog closed, result code 1
            // with a toast.
            e.printStackTrace();
            dismissProgress();
            String resultText = getContext().getString(R.string.result_failed);
            callPaymentListener(1, resultText, "", true);
        }

    }

    @Override
    public void finish() {
        // Cancels any pending request and closes the dialog before unregistering from WeChat.
        cancelWxPayment();
        if (null != mWxAPI) {
            mWxAPI.unregisterApp();
        }
    }

}
