/*
 * Loads the user's purchased-goods list one page at a time through ECGoodsPurchasedAPI.list.
 */
package com.zalvidor.loader.goodsdetail;

import android.content.Context;

import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.goods.ECGoodsPurchasedAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.goodsdetail.PurchasedList;
import com.zalvidor.util.IList;

public class PurchasedTimelineLoader extends AbstractOnePageLoader<PurchasedList.Item> {
    private final static String TAG = "purchased";

    public PurchasedTimelineLoader(Context context, AccessToken accessToken) {
        super(context, accessToken);
    }

    @Override
    protected IList<PurchasedList.Item> timeline() throws ZalvidorException {
        Context context = getContext();
        String userName = getUserName();
        String accessToken = getTokenString();
        int page = getNextPage();
        int pageCount = getPageCount();
        return new ECGoodsPurchasedAPI(context, userName, accessToken).list(page, pageCount);
    }
}
