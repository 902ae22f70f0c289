/*
 * Asks the server to send a verification code for loginName and returns its Result; the code type
 * is always ECVerifyCodeAPI.CodeType.registe.
 */
package com.zalvidor.loader.login;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.ecapi.ECVerifyCodeAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;

/**
 * type暂时只支持regiete ,发送验证码
 */
public class VerifyCodeLoader extends AbstractSingleObjectLoader<com.zalvidor.rest.model.Result> {

    private String loginName;

    public VerifyCodeLoader(Context context, String loginName) {
        super(context, UserUtils.getCurrentAccessToken(context));
        this.loginName = loginName;
    }

    @Override
    public com.zalvidor.rest.model.Result singleObject() throws ZalvidorException {
        Context context = getContext();
        ECVerifyCodeAPI api = new ECVerifyCodeAPI(context, getUserName(), getTokenString());
        // loginName is sent without checks, and the device id is read from AppUtils on each load.
        com.zalvidor.rest.model.Result result = api.getVerifyCode(loginName, AppUtils.getDeviceId(context),
                ECVerifyCodeAPI.CodeType.registe);
        return result;

    }
}
