// Stand-in for the Alipay SDK's PayTask (billing): no Alipay client or pay page is installed here, so every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers as the SDK does when the payment cannot be made: status 4000 (order payment failed). */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={未安装支付宝客户端};result={}";
    }
}
