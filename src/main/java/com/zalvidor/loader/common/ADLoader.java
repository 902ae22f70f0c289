/*
 * Loads one advert result through ECAdvertAPI for the placement named by loader_where, using the
 * current user's name and token.
 */
package com.zalvidor.loader.common;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAdvertAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.ad.ADResult;

public class ADLoader extends AbstractSingleObjectLoader<ADResult> {
    private String loader_where;

    /**
     * The access token comes from UserUtils for the current user, so callers pass only the
     * placement.
     */
    public ADLoader(Context context, String loader_where) {
        super(context, UserUtils.getCurrentAccessToken(context));
        this.loader_where = loader_where;
    }

    @Override
    protected ADResult singleObject() throws ZalvidorException {
        // A new API object is built on each load with the user name and token the base loader
        // holds at that moment.
        ECAdvertAPI api = new ECAdvertAPI(getContext(), getUserName(), getTokenString());
        return api.load(loader_where);
    }
}
