/*
 * Persists a few device values in a private SharedPreferences file: a user and channel id pair, an
 * update-enabled flag and a timestamp. Each getter reads straight from the file with a default.
 * Each setter writes one change and commits it synchronously. Instances hold nothing but the
 * application context, so get simply builds a new one on every call.
 */
package com.zalvidor.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalvidor.model.push.DeviceInfo;

public class LastSavedStatesManager {

    private static final String PREFS_FILE_NAME = "last_saved_states";

    private static final String PREF_DEVICE_INFO_USER_ID = "device_info_user_id";
    private static final String PREF_DEVICE_INFO_CHANNEL_ID = "device_info_channel_id";
    private static final String PREF_DEVICE_UPDATE_ENABLED = "device_update_enabled";
    private static final String PREF_DEVICE_UPDATE = "device_update";

    public static LastSavedStatesManager get(Context context) {
        return new LastSavedStatesManager(context);
    }

    private Context mContext;

    public LastSavedStatesManager(Context context) {
        // Keeping the application context means the manager never holds on to an activity that was
        // passed in.
        mContext = context.getApplicationContext();
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public DeviceInfo getDeviceInfo() {
        SharedPreferences prefs = getPreferences();
        String userId = prefs.getString(PREF_DEVICE_INFO_USER_ID, "");
        String channelId = prefs.getString(PREF_DEVICE_INFO_CHANNEL_ID, "");
        // Both ids must be non-empty. If either was never stored or is empty, the pair counts as
        // absent and null is returned instead of a half-filled DeviceInfo.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(channelId)) {
            return null;
        } else {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.userId = userId;
            deviceInfo.channelId = channelId;
            return deviceInfo;
        }
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        // commit writes before returning, so the next getDeviceInfo sees both ids. deviceInfo is
        // dereferenced directly and must not be null.
        getPreferences().edit().putString(PREF_DEVICE_INFO_USER_ID, deviceInfo.userId)
                .putString(PREF_DEVICE_INFO_CHANNEL_ID, deviceInfo.channelId).commit();
    }

    public boolean isDeviceUpdateEnabled() {
        return getPreferences().getBoolean(PREF_DEVICE_UPDATE_ENABLED, false);
    }

    public void setDeviceUpdateEnabled(boolean enabled) {
        getPreferences().edit().putBoolean(PREF_DEVICE_UPDATE_ENABLED, enabled).commit();
    }

    public long getDeviceUpdateTimestamp() {
        // 0 is returned when no timestamp has been stored yet.
        return getPreferences().getLong(PREF_DEVICE_UPDATE, 0L);
    }

    public void setDeviceUpdateTimestamp(long timestamp) {
        getPreferences().edit().putLong(PREF_DEVICE_UPDATE, timestamp).commit();
    }
}
