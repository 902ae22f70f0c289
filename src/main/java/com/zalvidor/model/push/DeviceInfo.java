/*
 * Pairs a channel id with a user id as plain strings.
 */
package com.zalvidor.model.push;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    public String channelId;
    public String userId;
}
