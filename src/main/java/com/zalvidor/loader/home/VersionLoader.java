/*
 * Holds a nested loader that fetches version information as one VersionHelper object from a
 * version API client built with the current user name and token string.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECServiceAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.function.VersionHelper;

/**
 * The outer class has no members of its own; callers use the static nested UpdateLoader.
 */
public class VersionLoader {

    public static class UpdateLoader extends AbstractSingleObjectLoader<VersionHelper> {

        public UpdateLoader(Context context) {
            super(context, UserUtils.getCurrentAccessToken(context));
        }

        @Override
        protected VersionHelper singleObject() throws ZalvidorException {
            ECServiceAPI.ECVersionAPI ecAPI = new ECServiceAPI.ECVersionAPI(getContext(), getUserName(), getTokenString());
            return ecAPI.info();
        }

    }

}
