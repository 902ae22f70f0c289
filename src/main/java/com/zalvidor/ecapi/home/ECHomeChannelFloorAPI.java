/*
 * Loads the floor layout of one home-page channel with a blocking GET and parses the reply into a
 * ChannelFloor.
 */
package com.zalvidor.ecapi.home;

import android.content.Context;

import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.home.ChannelFloor;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

public class ECHomeChannelFloorAPI extends AbsRestAPIBase{

    private static final String RESOURCE_HOME_CHANNEL_FLOOR = "1.0/ec.home.channel.floor/";

    public ECHomeChannelFloorAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }

    public ChannelFloor getChannelFloors(String groupId) throws RestException {
        // The resource constant ends in "/", so groupId "7" yields a URL ending in
        // "ec.home.channel.floor/7". The builder gets the constant without the id.
        final String url = makeResourceUrl(RESOURCE_HOME_CHANNEL_FLOOR+groupId);

        Request.Builder builder = createRequestBuilder(RESOURCE_HOME_CHANNEL_FLOOR);
        return requestSync(builder.get(url), ChannelFloor.class);
    }
}
