/*
 * Fetches a page of ZT entries with a GET to 1.0/ec.app.zt and parses the reply into ZT through
 * response; failures surface as RestException.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.home.ZT;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * API for zt API(1.0/ec.app.zt)
 */
public class ECZtAPI extends AbsRestAPIBase {
    private static final String RESOURCE_ZT = "1.0/ec.app.zt";

    public ECZtAPI(Context ctx, String userName, String accessToken) {
        super(ctx, userName, accessToken);
    }

    public ZT getZtList(int pageIndex, int pageSize) throws RestException {
        String url = makeResourceUrl(RESOURCE_ZT);
        Request.Builder builder = createRequestBuilder();
        // Paging goes through put here, not appendParameter as in the video client, and int + ""
        // yields the decimal string, e.g. 1 becomes "1".
        builder.put("pageindex", pageIndex + "");
        builder.put("pagesize", pageSize + "");
        return response(builder.get(url), ZT.class);
    }
}
