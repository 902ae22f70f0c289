/*
 * Fetches the home page ads with one GET that takes no parameters and parses the reply into Ad.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.home.Ad;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * Client for the home page ads (1.0/ec.app.home.ad).
 */
public class ECAppHomeAdAPI extends AbsRestAPIBase {

    private static final String RESOURCE_AD = "1.0/ec.app.home.ad";

    public ECAppHomeAdAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    public Ad getAds() throws RestException {
        String url = makeResourceUrl(RESOURCE_AD);
        // The builder is made from the same resource string as the URL, as in the other home page
        // clients shown here.
        Request.Builder builder = createRequestBuilder(RESOURCE_AD);
        return requestSync(builder.get(url), Ad.class);
    }
}
