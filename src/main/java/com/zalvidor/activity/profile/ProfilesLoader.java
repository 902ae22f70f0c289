package com.zalvidor.activity.profile;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAccountAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;

/**
 * Loaders for the account data on the profile screen. Each one issues a single ECAccountAPI call
 * in the background.
 */
public class ProfilesLoader {

    public static class ProfileLoader extends AbstractSingleObjectLoader<InfoWrapper.InfoProfile> {

        public ProfileLoader(Context context) {
            // The current access token is passed to the base loader when it is constructed.
            super(context, UserUtils.getCurrentAccessToken(context));
        }

        @Override
        protected InfoWrapper.InfoProfile singleObject() throws ZalvidorException {
            Context context = getContext();
            // The user is read again at load time, so a login change after construction uses the
            // new credentials.
            Member currentUser = UserUtils.getCurrentUser(context);

            ECAccountAPI api = new ECAccountAPI(context, currentUser.username, currentUser.access_token);
            return api.profile();
        }
    }

    public static class PropertyLoader extends AbstractSingleObjectLoader<InfoWrapper.InfoProperty> {

        public PropertyLoader(Context context) {
            super(context, UserUtils.getCurrentAccessToken(context));
        }

        @Override
        protected InfoWrapper.InfoProperty singleObject() throws ZalvidorException {
            Context context = getContext();
            Member currentUser = UserUtils.getCurrentUser(context);

            ECAccountAPI api = new ECAccountAPI(context, currentUser.username, currentUser.access_token);
            return api.property();
        }
    }

    public static class OrderLoader extends AbstractSingleObjectLoader<InfoWrapper.InfoOrder> {

        public OrderLoader(Context context) {
            super(context, UserUtils.getCurrentAccessToken(context));
        }

        @Override
        protected InfoWrapper.InfoOrder singleObject() throws ZalvidorException {
            // Unlike the other two loaders, this one uses the name and token held by the base
            // loader rather than re-reading the current user.
            final ECAccountAPI api = new ECAccountAPI(getContext(), getUserName(), getTokenString());
            return api.order();
        }
    }
}
