/*
 * Runs the normal login, then gives AuthenticatedTransactions the token held before login and a
 * token built from the returned Member. This merges a signed-out cart into the new account before
 * the Member is returned.
 */
package com.zalvidor.loader.login;

import android.content.Context;

import com.zalvidor.ecapi.ECMemberAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;

/**
 * 登录后切换用户需要合并购物车数据
 */
public class LoginLoaderEx extends LoginLoader {

    public LoginLoaderEx(Context context, String account, String password, String openId,
                         String unionId, ECMemberAPI.OpenWay openWay) {
        super(context, account, password, openId, unionId, openWay);
    }

    @Override
    public Member singleObject() throws ZalvidorException {
        // A login exception propagates and skips the merge; a failed cart upload is caught inside
        // transact and does not fail the login.
        Member member = super.singleObject();
        AuthenticatedTransactions transactions = AuthenticatedTransactions.getDefault(getContext());
        transactions.setAccessToken(getAccessToken(), UserUtils.createTokenByMember(member));
        transactions.transact();
        return member;
    }
}
