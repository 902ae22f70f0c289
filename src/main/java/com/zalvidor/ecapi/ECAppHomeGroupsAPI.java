/*
 * Fetches one page of home page goods groups with a GET and parses the reply into Group.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.home.Group;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * Client for the home page goods groups (1.0/ec.app.home.groups).
 */
public class ECAppHomeGroupsAPI extends AbsRestAPIBase {

    private static final String RESOURCE_GROUPS = "1.0/ec.app.home.groups";

    public ECAppHomeGroupsAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    public Group getGroups(int pageIndex, int pageSize) throws RestException {
        String url = makeResourceUrl(RESOURCE_GROUPS);
        Request.Builder builder = createRequestBuilder(RESOURCE_GROUPS);
        // The ints are turned into strings by concatenation; for example, pageIndex 2 with
        // pageSize 5 sends pageindex "2" and pagesize "5".
        builder.put("pageindex", pageIndex + "");
        builder.put("pagesize", pageSize + "");
        return requestSync(builder.get(url), Group.class);
    }
}
