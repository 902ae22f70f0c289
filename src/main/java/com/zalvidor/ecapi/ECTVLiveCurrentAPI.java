/*
 * Requests the current TV live goods with a parameterless GET to 1.0/ec.tv.live.current and parses
 * the reply into TVGoods; failures surface as RestException.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.home.TVGoods;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * API for current TV live API(1.0/ec.tv.live.current)
 */
public class ECTVLiveCurrentAPI extends AbsRestAPIBase {
    private static final String RESOURCE_TV_LIVE_CURRENT = "1.0/ec.tv.live.current";

    public ECTVLiveCurrentAPI(Context ctx, String userName, String accessToken) {
        super(ctx, userName, accessToken);
    }

    public TVGoods getTVLiveList() throws RestException {
        String url = makeResourceUrl(RESOURCE_TV_LIVE_CURRENT);
        // Nothing is added beyond what createRequestBuilder sets.
        Request.Builder builder = createRequestBuilder();

        return requestSync(builder.get(url), TVGoods.class);
    }
}
