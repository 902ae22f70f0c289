/*
 * Sends the paid amount to ECPaymentNotifyAPI.getWarning and returns the server's Result.
 */
package com.zalvidor.loader.order;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECPaymentNotifyAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.RestException;

/**
 * 达到支付宝限额提醒
 */
public class PaymentNotifyLoader extends AbstractSingleObjectLoader<com.zalvidor.rest.model.Result> {

    /**
     * Kept as a string and passed on unparsed, so its format is whatever the caller supplies.
     */
    private String paidamount;

    public PaymentNotifyLoader(Context context, String paidamount) {
        super(context, UserUtils.getCurrentAccessToken(context));
        this.paidamount = paidamount;
    }

    @Override
    protected com.zalvidor.rest.model.Result singleObject() throws RestException {
        ECPaymentNotifyAPI api = new ECPaymentNotifyAPI(getContext(), getUserName(), getTokenString());
        return api.getWarning(paidamount);
    }
}
