/*
 * Puts the current user's access token into a Bundle under one key and reads it back. It also
 * turns a possibly null token into a user name or token string, returning the empty string when
 * the token or that field is null.
 */
package com.zalvidor.manager;

import android.content.Context;
import android.os.Bundle;

import com.zalvidor.component.oauth2.AccessToken;

public class AccessTokenUtils {

    public static final String ARG_ACCESS_TOKEN = "access_token";
    private static final String TAG = "AccessTokenUtils";

    /**
     * The token comes from UserUtils.getCurrentAccessToken. That call never returns null, so the
     * Bundle always carries a token object.
     */
    public static Bundle newArgs(Context context) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_ACCESS_TOKEN, UserUtils.getCurrentAccessToken(context));
        return args;
    }

    public static AccessToken getAccessToken(Bundle args) {
        return args != null ? (AccessToken) args.getParcelable(ARG_ACCESS_TOKEN) : null;
    }

    public static String getUserName(AccessToken accessToken) {
        return accessToken != null && accessToken.getUserName() != null ? accessToken.getUserName() : "";
    }

    public static String getTokenString(AccessToken accessToken) {
        return accessToken != null && accessToken.getToken() != null ? accessToken.getToken() : "";
    }
}
