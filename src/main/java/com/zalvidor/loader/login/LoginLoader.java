/*
 * Signs a member in on the loader's background call and returns the server's Member. With no
 * openId it logs in by account and password; otherwise it uses the third-party openId, unionId and
 * openWay. Both paths send the device id and the credentials the base loader exposes.
 */
package com.zalvidor.loader.login;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.ecapi.ECMemberAPI;
import com.zalvidor.ecapi.ECMemberAuthAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;

/**
 * 登录
 */
public class LoginLoader extends AbstractSingleObjectLoader<Member> {

    private String account;
    private String password;
    private String openId;
    private String unionId;
    private ECMemberAPI.OpenWay openWay;

    public LoginLoader(Context context, String account, String password, String openId,
                       String unionId, ECMemberAPI.OpenWay openWay) {
        // The current access token is read once, when the loader is built, and handed to the base
        // loader.
        super(context, UserUtils.getCurrentAccessToken(context));
        this.account = account;
        this.password = password;
        this.openId = openId;
        this.unionId = unionId;
        this.openWay = openWay;
    }

    @Override
    public Member singleObject() throws ZalvidorException {
        Member member;
        Context context = getContext();
        // Null and "" both choose the account path; on the openId path, account and password are
        // not sent.
        if (TextUtils.isEmpty(openId)) {
            ECMemberAuthAPI memberApi = new ECMemberAuthAPI(context, getUserName(), getTokenString());
            member = memberApi.loginByAccount(AppUtils.getDeviceId(context), account, password,
                    null);
        } else {
            ECMemberAuthAPI memberApi = new ECMemberAuthAPI(context, getUserName(), getTokenString());
            member = memberApi.loginByOpenId(AppUtils.getDeviceId(context), openId, unionId, openWay);
        }
        return member;
    }
}
