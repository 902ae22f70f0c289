/*
 * Fetches the home page video entry with one GET that takes no parameters and parses the reply
 * into Video.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.home.Video;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * Client for the home page video (1.0/ec.app.home.video).
 */
public class ECAppVideoAPI extends AbsRestAPIBase {

    private static final String RESOURCE_HOME_VIDEO = "1.0/ec.app.home.video";

    public ECAppVideoAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    public Video getHomeVideo() throws RestException {
        String url = makeResourceUrl(RESOURCE_HOME_VIDEO);
        Request.Builder builder = createRequestBuilder(RESOURCE_HOME_VIDEO);
        return requestSync(builder.get(url), Video.class);
    }
}
