package com.zalvidor.ecapi;

import com.alipay.sdk.app.PayTask;
import com.zalvidor.component.activity.BaseActivity;

/**
 * 支付宝支付: hands the signed order string to the Alipay SDK and returns its result string
 * (resultStatus={...};memo={...};result={...}). Blocks until the SDK answers, so it runs in a loader.
 */
public class AlipayAPI {

    private BaseActivity activity;
    private String sign;

    public AlipayAPI(BaseActivity activity, String sign) {
        this.activity = activity;
        this.sign = sign;
    }

    public String pay() {
        // Blocks until the SDK answers, so it must not be called on the main thread. true lets the
        // SDK show its loading indicator.
        return new PayTask(activity).pay(sign, true);
    }
}
