/*
 * Fetches TV live-room page data by blocking GETs, each parsed into its own model class: the top
 * banner, the live settings, paged new-product recommendations and paged hot sales. Unlike the
 * plain createRequestBuilder() used in the other API classes, every builder here is created with
 * its resource name passed in. The middle banner is not read from a resource of this class. It is
 * delegated to an ad loader built from this instance's context, user name and access token.
 */
package com.zalvidor.ecapi.tvlive;

import android.content.Context;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.ecapi.ECAdvertAPI;
import com.zalvidor.model.ad.ADResult;
import com.zalvidor.model.tvlive.Banner1;
import com.zalvidor.model.tvlive.HotSales;
import com.zalvidor.model.tvlive.LiveSettings;
import com.zalvidor.model.tvlive.Recommended;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECTvLiveAPI extends AbsRestAPIBase {

    private static final String RESOURCE_BANNER_1 = "1.0/ec.home.tvgo.top.banner";
    private static final String RESOURCE_RECOMMENDED = "1.0/ec.home.tvgo.recommend.goods";
    private static final String RESOURCE_HOT_SALES = "1.0/ec.home.tvgo.hotsale.goods";
    private static final String RESOURCE_LIVE_SETTINGS = "1.0/ec.home.tvgo.live.setting";


    public ECTvLiveAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    /**
     * 显示直播间头部广告
     */
    public Banner1 showBanner1() throws RestException {
        String resUrl = makeResourceUrl(RESOURCE_BANNER_1);
        Request.Builder builder = createRequestBuilder(RESOURCE_BANNER_1);
        return requestSync(builder.get(resUrl), Banner1.class);
    }

    /**
     * 显示直播间中部广告
     */
    public ADResult showBanner2() throws RestException {

        // A new ad API is created on each call, and any RestException it raises passes straight
        // through to the caller.
        ECAdvertAPI adApi = new ECAdvertAPI(getContext(),
                getUserName(), getAccessToken());
        // The ADResult from ECAdvertAPI.load for this slot key is returned as is.
        return adApi.load("app_tvgo_middle_ad");
    }

    /**
     * 显示直播间设置
     */
    public LiveSettings showSettings() throws RestException {
        String resUrl = makeResourceUrl(RESOURCE_LIVE_SETTINGS);
        Request.Builder builder = createRequestBuilder(RESOURCE_LIVE_SETTINGS);
        return requestSync(builder.get(resUrl), LiveSettings.class);
    }

    /**
     * 新品推荐
     */
    public Recommended listRecommended(int pageIndex, int pageSize) throws RestException {
        String resUrl = makeResourceUrl(RESOURCE_RECOMMENDED);
        Request.Builder builder = createRequestBuilder(RESOURCE_RECOMMENDED);
        // Paging values are sent as given. listHotSales sends the same two parameters to the
        // hot-sale resource.
        builder.appendParameter("pageindex", String.valueOf(pageIndex));
        builder.appendParameter("pagesize", String.valueOf(pageSize));
        return requestSync(builder.get(resUrl), Recommended.class);
    }

    /**
     * 热卖商品
     */
    public HotSales listHotSales(int pageIndex, int pageSize) throws RestException {
        String resUrl = makeResourceUrl(RESOURCE_HOT_SALES);
        Request.Builder builder = createRequestBuilder(RESOURCE_HOT_SALES);
        builder.appendParameter("pageindex", String.valueOf(pageIndex));
        builder.appendParameter("pagesize", String.valueOf(pageSize));
        return requestSync(builder.get(resUrl), HotSales.class);
    }

}
