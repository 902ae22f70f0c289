/*
 * Groups two home-page checks as nested API classes, each with its own resource path and a single
 * check call that returns a parsed model.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.activity.home.model.HomeCheck;
import com.zalvidor.activity.home.model.ShakeCheck;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * 首页活动
 */
public class ECHomeventAPI {

    /**
     * 超级摇一摇
     */
    public static class ECShakeAPI extends AbsRestAPIBase {

        public ECShakeAPI(Context context, String userName, String accessToken) {
            super(context, userName, accessToken);

        }

        private static final String RESOURCE_SUPER = "1.0/ec.super.ad";

        /**
         * where is passed unchanged as the event parameter, so one resource serves every place the
         * shake check is made.
         */
        public ShakeCheck check(String where) throws RestException {
            String url = makeResourceUrl(RESOURCE_SUPER);
            Request.Builder b = createRequestBuilder().appendParameter("event", where);
            return requestSync(b.get(url), ShakeCheck.class);
        }

    }

    /**
     * 首页活动通知
     */
    public static class ECActiveAPI extends AbsRestAPIBase {
        private static final String RESOURCE_ACT = "1.0/ec.app.popNotify";

        public ECActiveAPI(Context context, String userName, String accessToken) {
            super(context, userName, accessToken);
        }

        /**
         * Sends the app's version name, read from the context given at construction, so the reply
         * can depend on the installed build.
         */
        public HomeCheck check() throws RestException {
            String url = makeResourceUrl(RESOURCE_ACT);
            Request.Builder b = createRequestBuilder().appendParameter("version", AppUtils.getVersionName(getContext()));
            return requestSync(b.get(url), HomeCheck.class);
        }
    }
}
