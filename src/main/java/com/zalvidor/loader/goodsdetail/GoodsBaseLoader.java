/*
 * Base class for the goods-detail loaders that keep one string identifier, the tag, which each
 * subclass passes to its API call. What the tag names (goods, spec or store id) depends on the
 * subclass.
 */
package com.zalvidor.loader.goodsdetail;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.manager.UserUtils;

abstract class GoodsBaseLoader<T> extends AbstractSingleObjectLoader<T> {
    private static final String TAG = "GoodsBaseLoader";
    private String mTag;

    /**
     * Uses the current user's access token from UserUtils when the caller supplies none.
     */
    public GoodsBaseLoader(Context context, String tag) {
        super(context, UserUtils.getCurrentAccessToken(context));
        mTag = tag;
    }

    public GoodsBaseLoader(Context context, AccessToken accessToken, String tag) {
        super(context, accessToken);
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }
}
