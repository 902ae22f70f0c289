/*
 * Loads the user's favourite goods list one page at a time through ECGoodsFavoriteAPI.list.
 */
package com.zalvidor.loader.goodsdetail;

import android.content.Context;

import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.goods.ECGoodsFavoriteAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.goodsdetail.FavoriteList;
import com.zalvidor.util.IList;

public class FavoriteTimelineLoader extends AbstractOnePageLoader<FavoriteList.Item> {
    private final static String TAG = "purchased";

    public FavoriteTimelineLoader(Context context, AccessToken accessToken) {
        super(context, accessToken);
    }

    @Override
    protected IList<FavoriteList.Item> timeline() throws ZalvidorException {
        Context context = getContext();
        String userName = getUserName();
        String accessToken = getTokenString();
        int page = getNextPage();
        int pageCount = getPageCount();
        return new ECGoodsFavoriteAPI(context, userName, accessToken).list(page, pageCount);
    }
}
