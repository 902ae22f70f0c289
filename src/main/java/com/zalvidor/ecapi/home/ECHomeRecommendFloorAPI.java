/*
 * Loads the home page's recommended floors with a single blocking GET that takes no arguments, and
 * parses the reply into a Floor.
 */
package com.zalvidor.ecapi.home;

import android.content.Context;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.home.Floor;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECHomeRecommendFloorAPI extends AbsRestAPIBase{

    private static final String RESOURCE_HOME_RECOMMEND_FLOOR = "1.0/ec.home.recommend.floor";

    public ECHomeRecommendFloorAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }

    public Floor getRecommendFloors() throws RestException {
        final String url = makeResourceUrl(RESOURCE_HOME_RECOMMEND_FLOOR);

        // The same resource string is given to both the URL and the builder, so the two stay in
        // step if it changes.
        Request.Builder builder = createRequestBuilder(RESOURCE_HOME_RECOMMEND_FLOOR);
        return requestSync(builder.get(url), Floor.class);
    }
}
