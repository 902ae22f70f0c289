package com.zalvidor.component.loader;

import android.content.Context;

import com.zalvidor.component.oauth2.AccessToken;

/**
 * @project The loader base class.
 */
public abstract class AbstractLoaderBase<T> extends SimpleLoader<T> {

    /**
     * The tag.
     */
    private static final String TAG = "AbstractLoaderBase";

    /**
     * The access token.
     */
    private final AccessToken mAccessToken;

    /**
     * Instantiates a new abstract simple loader.
     *
     * @param context
     *            the context
     * @param accessToken
     *            the access token
     */
    public AbstractLoaderBase(Context context, AccessToken accessToken) {
        super(context);
        // The token may be null; the getters below guard against that.
        mAccessToken = accessToken;
    }

    /**
     * Gets the access token.
     *
     * @return the access token
     */
    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    /**
     * Gets the user name.
     *
     * @return the user name
     */
    public String getUserName() {
        // Returns "" when either the token or its user name is null.
        return mAccessToken != null && mAccessToken.getUserName() != null ? mAccessToken.getUserName()
                : "";
    }

    /**
     * Gets the token string.
     *
     * @return the token string
     */
    public String getTokenString() {
        // Returns "" when the token or its token string is null.
        return mAccessToken != null && mAccessToken.getToken() != null ? mAccessToken.getToken() : "";
    }
}
