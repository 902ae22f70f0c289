/*
 * Fetches the ad for one ad position with a single GET and parses the reply into ADResult.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.ad.ADResult;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * 广告位
 */
public class ECAdvertAPI extends AbsRestAPIBase {
    private static final String RESOURCE_ADVERT = "1.0/ec.app.advert";

    public ECAdvertAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    /**
     * @param position 广告位编码，如 app_tvgo_middle_ad
     */
    public ADResult load(String position) throws RestException {
        // The position is joined to the resource before makeResourceUrl, so app_tvgo_middle_ad
        // gives 1.0/ec.app.advert/app_tvgo_middle_ad; the builder gets the bare resource without
        // the position.
        String url = makeResourceUrl(RESOURCE_ADVERT + "/" + position);
        Request.Builder builder = createRequestBuilder(RESOURCE_ADVERT);
        return requestSync(builder.get(url), ADResult.class);
    }
}
