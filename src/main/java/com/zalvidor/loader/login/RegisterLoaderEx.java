/*
 * Registers through either RegisterLoader path, then merges a cart kept while signed out into the
 * new account. It uses the token held before registration and one built from the returned Member.
 */
package com.zalvidor.loader.login;

import android.content.Context;

import com.zalvidor.ecapi.ECMemberAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;

/**
 * 注册后切换用户需要合并购物车数据
 */
public class RegisterLoaderEx extends RegisterLoader {

    public RegisterLoaderEx(Context context, String mobile, String password, String verifyCode) {
        super(context, mobile, password, verifyCode);
    }

    public RegisterLoaderEx(Context context, String openId, String unionId, ECMemberAPI.OpenWay openWay,
                            String nickName, String avatar) {
        super(context, openId, unionId, openWay, nickName, avatar);
    }

    @Override
    public Member singleObject() throws ZalvidorException {
        // A registration failure propagates and skips the merge; a RestException during the cart
        // upload is caught in transact, and the local cart stays.
        Member member = super.singleObject();
        AuthenticatedTransactions transactions = AuthenticatedTransactions.getDefault(getContext());
        transactions.setAccessToken(getAccessToken(), UserUtils.createTokenByMember(member));
        transactions.transact();
        return member;
    }
}
