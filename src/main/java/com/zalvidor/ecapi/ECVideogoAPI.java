/*
 * Fetches one page of app videos with a GET to 1.0/ec.app.video, sending the page index and size,
 * and parses the reply into VideoSales.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.activity.home.model.VideoSales;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * API for  video API(1.0/ec.app.video)
 */
public class ECVideogoAPI extends AbsRestAPIBase {
    private static final String RESOURCE_VIDEO = "1.0/ec.app.video";

    public ECVideogoAPI(Context ctx, String userName, String accessToken) {
        super(ctx, userName, accessToken);
    }

    public VideoSales list(int pageIndex, int pageSize) throws RestException {
        String url = makeResourceUrl(RESOURCE_VIDEO);
        Request.Builder builder = createRequestBuilder();

        // Both ints go out as decimal strings under lowercase names; e.g. list(2, 20) sends
        // pageindex=2 and pagesize=20.
        builder.appendParameter("pageindex", String.valueOf(pageIndex));
        builder.appendParameter("pagesize", String.valueOf(pageSize));

        return requestSync(builder.get(url), VideoSales.class);
    }
}
