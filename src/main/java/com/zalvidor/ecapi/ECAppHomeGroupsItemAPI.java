/*
 * Fetches one page of the goods in a single home page group, sending page and group as parameters
 * of one GET.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.home.GroupItem;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * Client for the goods of one home page group (1.0/ec.app.home.groups.item).
 */
public class ECAppHomeGroupsItemAPI extends AbsRestAPIBase {

    private static final String RESOURCE_GROUP_ITEMS = "1.0/ec.app.home.groups.item";

    public ECAppHomeGroupsItemAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    public GroupItem getGroupGoodsList(int pageIndex, int pageSize, int groupId) throws RestException {
        String url = makeResourceUrl(RESOURCE_GROUP_ITEMS);
        Request.Builder builder = createRequestBuilder(RESOURCE_GROUP_ITEMS);
        // All three ints go out as decimal strings; for example, page 1, size 20 and group 8 send
        // pageindex "1", pagesize "20" and groupid "8".
        builder.put("pageindex", pageIndex + "");
        builder.put("pagesize", pageSize + "");
        builder.put("groupid", groupId + "");
        return requestSync(builder.get(url), GroupItem.class);
    }
}
