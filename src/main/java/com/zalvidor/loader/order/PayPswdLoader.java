/*
 * Asks the server whether the signed-in member has set a payment password and returns its Result.
 */
package com.zalvidor.loader.order;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECMemberPayPasswordAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.RestException;

/**
 * 查询支付密码是否设置的loader
 */
public class PayPswdLoader extends AbstractSingleObjectLoader<com.zalvidor.rest.model.Result> {

    public PayPswdLoader(Context context) {
        super(context, UserUtils.getCurrentAccessToken(context));
    }

    @Override
    protected com.zalvidor.rest.model.Result singleObject() throws RestException {
        // Needs no input beyond the credentials the base loader exposes.
        ECMemberPayPasswordAPI api = new ECMemberPayPasswordAPI(getContext(), getUserName(), getTokenString());
        return api.checkSetPayPassword();
    }
}
