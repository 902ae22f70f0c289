/*
 * Loads the home page's top banners from one of two resources, chosen by whether the user is
 * logged in. The flag is fixed when the object is built, so a change in login state needs a new
 * instance.
 */
package com.zalvidor.ecapi.home;

import android.content.Context;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.home.RecommendTopBanner;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECHomeRecommendTopBannerAPI extends AbsRestAPIBase {

    private static final String RESOURCE_HOME_RECOMMEND_TOP_BANNER_LOGIN = "1.0/ec.home.recommend.top.banner.login";
    private static final String RESOURCE_HOME_RECOMMEND_TOP_BANNER_LOGOUT = "1.0/ec.home.recommend.top.banner.loginout";
    /**
     * This flag is set once in the constructor and only read afterwards.
     */
    private boolean isLogin;



    public ECHomeRecommendTopBannerAPI(Context context, String userName, String credential,boolean isLogin) {
        super(context, userName, credential);
        this.isLogin = isLogin;
    }

    public RecommendTopBanner getRecommendTopBanners() throws RestException {
        Request.Builder builder;
        String url;
        // true selects the ".login" resource and false the ".loginout" one; the URL and the
        // builder always use the same choice.
        if (isLogin) {
            url = makeResourceUrl(RESOURCE_HOME_RECOMMEND_TOP_BANNER_LOGIN);
            builder = createRequestBuilder(RESOURCE_HOME_RECOMMEND_TOP_BANNER_LOGIN);
        }else {
            url = makeResourceUrl(RESOURCE_HOME_RECOMMEND_TOP_BANNER_LOGOUT);
            builder = createRequestBuilder(RESOURCE_HOME_RECOMMEND_TOP_BANNER_LOGOUT);
        }
        return requestSync(builder.get(url), RecommendTopBanner.class);
    }

}
