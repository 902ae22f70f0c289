/*
 * Fetches one page of home page recommendations with a GET and parses the reply into Recommend.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.home.Recommend;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * Client for the home page recommendations (1.0/ec.app.home.recommends).
 */
public class ECAppHomeRecommendsAPI extends AbsRestAPIBase {

    private static final String RESOURCE_RECOMMENDS = "1.0/ec.app.home.recommends";

    public ECAppHomeRecommendsAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    public Recommend getRecommends(int pageIndex, int pageSize) throws RestException {
        String url = makeResourceUrl(RESOURCE_RECOMMENDS);
        Request.Builder builder = createRequestBuilder(RESOURCE_RECOMMENDS);
        // The caller chooses the page size here, unlike ECCategoryAPI's fixed 20; for example,
        // pageIndex 3 and pageSize 12 send pageindex "3" and pagesize "12".
        builder.put("pageindex", pageIndex + "");
        builder.put("pagesize", pageSize + "");
        return requestSync(builder.get(url), Recommend.class);
    }
}
