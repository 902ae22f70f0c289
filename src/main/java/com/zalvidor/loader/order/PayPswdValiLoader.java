/*
 * Sends the entered payment password to the server for checking and returns the Result.
 */
package com.zalvidor.loader.order;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECMemberPayPasswordValiAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.RestException;

/**
 * 校验支付密码的loader
 */
public class PayPswdValiLoader extends AbstractSingleObjectLoader<com.zalvidor.rest.model.Result> {

    private String password;

    public PayPswdValiLoader(Context context, String password) {
        super(context, UserUtils.getCurrentAccessToken(context));
        this.password = password;
    }

    @Override
    protected com.zalvidor.rest.model.Result singleObject() throws RestException {
        ECMemberPayPasswordValiAPI api = new ECMemberPayPasswordValiAPI(getContext(), getUserName(), getTokenString());
        // The password is sent as given, with no empty check here.
        return api.validatePayPswd(password);
    }
}
