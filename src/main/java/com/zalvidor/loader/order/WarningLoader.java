/*
 * Asks ECPaymentWarningAPI for its warning using only the member's credentials, and returns the
 * Result.
 */
package com.zalvidor.loader.order;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECPaymentWarningAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.RestException;

/**
 * 是否允许支付
 */
public class WarningLoader extends AbstractSingleObjectLoader<com.zalvidor.rest.model.Result> {

    public WarningLoader(Context context) {
        super(context, UserUtils.getCurrentAccessToken(context));
    }

    @Override
    protected com.zalvidor.rest.model.Result singleObject() throws RestException {
        ECPaymentWarningAPI api = new ECPaymentWarningAPI(getContext(), getUserName(), getTokenString());
        return api.getWarning();
    }
}
