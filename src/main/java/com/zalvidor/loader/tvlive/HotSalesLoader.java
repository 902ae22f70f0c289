/*
 * Fetches one page of hot-selling goods from the live-TV API, passing the page number and page
 * size supplied by AbstractOnePageLoader. A new ECTvLiveAPI is built for each page with the
 * current user name and token.
 */
package com.zalvidor.loader.tvlive;

import android.content.Context;

import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.tvlive.ECTvLiveAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.tvlive.Goods;
import com.zalvidor.util.IList;

public class HotSalesLoader extends AbstractOnePageLoader<Goods> {

    private static final String TAG = "RecommendedLoader";

    public HotSalesLoader(Context context, AccessToken accessToken) {
        super(context, accessToken);
    }

    @Override
    protected IList<Goods> timeline() throws ZalvidorException {
        return new ECTvLiveAPI(getContext(), getUserName(), getTokenString())
                .listHotSales(getNextPage(), getPageCount());
    }
}
