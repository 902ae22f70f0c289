/*
 * Groups two background loaders for the account screen, both built on AbstractSingleObjectLoader
 * with the current access token from UserUtils. InfoLoader fetches the member profile through
 * ECAccountAPI using the user name and token held by the base class; ModifyLoader sends its stored
 * submission string through ECAccountAPI.modify and returns the Result.
 */
package com.zalvidor.activity.profile;

import android.content.Context;

import com.zalvidor.activity.profile.setting.MemberInfo;
import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAccountAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;
import com.zalvidor.rest.model.Result;

/**
 * 个人中心-Loader
 */
public class AccountLoader {


    public static class InfoLoader extends AbstractSingleObjectLoader<MemberInfo> {

        public InfoLoader(final Context context) {
            super(context, UserUtils.getCurrentAccessToken(context));
        }

        @Override
        protected MemberInfo singleObject() throws ZalvidorException {
            final ECAccountAPI api = new ECAccountAPI(getContext(), getUserName(), getTokenString());
            return api.member();
        }
    }


    public static class ModifyLoader extends AbstractSingleObjectLoader<Result> {

        /**
         * Kept unchanged from construction and sent as-is.
         */
        private String summit_data;

        public ModifyLoader(final Context context, String summit_data) {
            super(context, UserUtils.getCurrentAccessToken(context));
            this.summit_data = summit_data;
        }

        @Override
        protected Result singleObject() throws ZalvidorException {
            final Context context = getContext();
            final Member member = UserUtils.getCurrentUser(this.getContext());
            // Credentials come from the current user at load time rather than from the token given
            // to the constructor.
            final ECAccountAPI api = new ECAccountAPI(context, member.username, member.access_token);
            return api.modify(summit_data);
        }

    }

}
