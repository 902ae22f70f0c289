/*
 * Gathers everything the live-TV header shows in one background load: two banners, the live
 * settings and the list of goods, each from its own request. The goods list also decides which
 * entry is playing now. A failure in the banner1, settings or goods request propagates and fails
 * the load, while a failed banner2 request just leaves that banner null. mLoadFinished lets
 * callers ask whether the latest forced load has delivered its result yet.
 */
package com.zalvidor.loader.tvlive;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.ECTVLiveCurrentAPI;
import com.zalvidor.ecapi.tvlive.ECTvLiveAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.ad.ADResult;
import com.zalvidor.model.home.TVGoods;
import com.zalvidor.model.tvlive.Banner1;
import com.zalvidor.model.tvlive.Banner2;
import com.zalvidor.model.tvlive.HeaderInfos;
import com.zalvidor.model.tvlive.LiveSettings;
import com.zalvidor.rest.RestException;
import com.zalvidor.util.ListUtils;

public class HeaderInfosLoader extends AbstractSingleObjectLoader<HeaderInfos> {

    private static final String TAG = "HeaderInfosLoader";

    private boolean mLoadFinished;

    public HeaderInfosLoader(Context context, AccessToken accessToken) {
        super(context, accessToken);
    }

    @Override
    protected HeaderInfos singleObject() throws ZalvidorException {
        Banner1 b1 = showBanner1();
        ADResult b2 = showBanner2();
        LiveSettings ls = showSettings();
        TVGoods goods = listGoods();

        // Calculate current Playing Entry Index
        int index = 0, currentPlayingIndex = 0;
        if (goods != null) {
            if (ListUtils.isEmpty(goods.getList())) {
                // skip
            } else {
                for (TVGoods.Goods g : goods.getList()) {
                    if (g.isNowLive) {
                        currentPlayingIndex = index;
                        break;
                    }
                    index++;
                }
            }
        }

        HeaderInfos hi = new HeaderInfos();
        hi.banner1 = b1;
        // The banner2 ad result is wrapped in a Banner2 only when its request succeeded.
        hi.banner2 = b2 != null ? new Banner2(b2) : null;
        hi.settings = ls;
        hi.goods = goods;
        hi.currentPlayingIndex = currentPlayingIndex;
        return hi;
    }

    private ECTvLiveAPI newApi() {
        return new ECTvLiveAPI(getContext(), getUserName(), getTokenString());
    }

    /**
     * The goods list comes from a separate API class, ECTVLiveCurrentAPI, while the other three
     * requests use ECTvLiveAPI.
     */
    private ECTVLiveCurrentAPI newApi_v1() {
        return new ECTVLiveCurrentAPI(getContext(), getUserName(), getTokenString());
    }

    private Banner1 showBanner1() throws RestException {
        return newApi().showBanner1();
    }

    private ADResult showBanner2() {
        ADResult r;
        try {
            r = newApi().showBanner2();
        } catch (RestException e) {
            r = null;
        }
        return r;
    }

    private LiveSettings showSettings() throws RestException {
        return newApi().showSettings();
    }

    private TVGoods listGoods() throws RestException {
        return newApi_v1().getTVLiveList();
    }

    @Override
    protected void onForceLoad() {
        // Cleared before the load starts, so isLoadFinished reports false until the next
        // deliverResult.
        mLoadFinished = false;
        super.onForceLoad();
    }

    @Override
    public void deliverResult(LoadResult<HeaderInfos> data) {
        super.deliverResult(data);
        // Set after super.deliverResult, so it becomes true only once the result has been handed
        // on.
        mLoadFinished = true;
    }

    //========================
    // Methods
    //========================
    public boolean isLoadFinished() {
        return mLoadFinished;
    }
}
