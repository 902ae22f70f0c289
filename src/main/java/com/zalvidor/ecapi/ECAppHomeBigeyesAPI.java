/*
 * Fetches one page of the home page big-eye carousel with a GET whose paging travels as request
 * parameters.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.home.BigEye;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * Client for the home page big-eye carousel (1.0/ec.app.home.bigeyes).
 */
public class ECAppHomeBigeyesAPI extends AbsRestAPIBase {

    private static final String RESOURCE_BIGEYES = "1.0/ec.app.home.bigeyes";

    public ECAppHomeBigeyesAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    public BigEye getBigeyes(int pageIndex, int pageSize) throws RestException {
        String url = makeResourceUrl(RESOURCE_BIGEYES);
        Request.Builder builder = createRequestBuilder(RESOURCE_BIGEYES);
        // Paging values are sent as decimal strings; for example, pageIndex 1 and pageSize 10
        // become pageindex "1" and pagesize "10".
        builder.put("pageindex", pageIndex + "");
        builder.put("pagesize", pageSize + "");
        return requestSync(builder.get(url), BigEye.class);
    }
}
