/*
 * Sends one POST to the device resource with the member's customer number, device id, push ids,
 * app name and version, and returns the parsed Result.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Result;

/**
 * Registers this device (its push ids and app version) with the member's account.
 */
public class DeviceManageAPI extends AbsRestAPIBase {

    /**
     * Used both as the URL path under the server and as the request's resource name.
     */
    private static final String RESOURCE_DEVICE = "1.0/ec.device";

    public DeviceManageAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    public Result update(String customerNumber, String deviceId, String pushUserId, String pushChannelId,
                         String appName, String version) throws RestException {
        String url = makeResourceUrl(RESOURCE_DEVICE);
        Request.Builder builder = createRequestBuilder(RESOURCE_DEVICE);
        builder.appendParameter("customerNumber", customerNumber);
        builder.appendParameter("deviceId", deviceId);
        builder.appendParameter("pushUserId", pushUserId);
        builder.appendParameter("pushChannelId", pushChannelId);
        builder.appendParameter("appName", appName);
        builder.appendParameter("version", version);
        // Blocks the calling thread until the server answers, so it must run off the main thread.
        // The answer is parsed into Result by the handler that createRequestBuilder installs, and
        // a failure surfaces as RestException.
        return requestSync(builder.post(url), Result.class);
    }
}
