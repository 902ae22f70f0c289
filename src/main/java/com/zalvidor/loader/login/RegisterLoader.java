/*
 * Registers a new member and returns the Member the server sends back. The mobile constructor
 * fills mobile, password and verifyCode; the other fills openId, unionId, openWay, nickname and
 * avatar. singleObject picks the request by whether openId is empty, so the constructor used
 * decides the path.
 */
package com.zalvidor.loader.login;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.ecapi.ECMemberAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;

public class RegisterLoader extends AbstractSingleObjectLoader<Member> {

    /**
     * Kept from the constructor and used only for the device id; the API objects are built with
     * getContext() instead.
     */
    private Context context;
    private String mobile;
    private String password;
    private String verifyCode;
    private String openId;
    private String unionId;
    private String nickName;
    private String avatar;
    private ECMemberAPI.OpenWay openWay;

    public RegisterLoader(Context context, String mobile, String password, String verifyCode) {
        super(context, UserUtils.getCurrentAccessToken(context));
        this.context = context;
        this.mobile = mobile;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    public RegisterLoader(Context context, String openId, String unionId, ECMemberAPI.OpenWay openWay,
                          String nickName, String avatar) {
        super(context, UserUtils.getCurrentAccessToken(context));
        this.context = context;
        this.openId = openId;
        this.unionId = unionId;
        this.openWay = openWay;
        this.nickName = nickName;
        this.avatar = avatar;
    }

    @Override
    public Member singleObject() throws ZalvidorException {
        Member member;
        /** 手机注册*/
        if (TextUtils.isEmpty(openId)) {
            ECMemberAPI memberApi = new ECMemberAPI(getContext(), getUserName(), getTokenString());
            member = memberApi.registerByInfo(AppUtils.getDeviceId(context), null, password,
                    null, mobile, null, verifyCode);
        } else/** 快捷注册*/ {
            ECMemberAPI memberApi = new ECMemberAPI(getContext(), getUserName(), getTokenString());
            member = memberApi.registerByOpenId(AppUtils.getDeviceId(context), nickName, openId, unionId,
                    openWay, avatar);
        }
        return member;
    }
}
