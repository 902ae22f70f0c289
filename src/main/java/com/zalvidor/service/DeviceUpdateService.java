/*
 * Reports this device's identifiers and app version to the device-management API, at most about
 * once per 30-minute window unless forced. startIfEnabled checks the saved enable flag, the stored
 * device info and the last success timestamp, then queues an intent with the current customer
 * number, access token and forced flag. onHandleIntent repeats that check on the worker thread, so
 * a request queued before another one succeeded is dropped. Only a result code equal to "ok" in
 * any letter case records a new timestamp, so a failed call leaves the window open and the next
 * start retries.
 */
package com.zalvidor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.activeandroid.util.Log;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.ecapi.DeviceManageAPI;
import com.zalvidor.manager.LastSavedStatesManager;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.push.DeviceInfo;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Result;

import java.util.Calendar;

/**
 * Device update.<br/>
 */
public class DeviceUpdateService extends IntentService {
    private static final String TAG = "DeviceUpdateService";

    private static final long MINUTE = 60 * 1000L;
    private static final long SECOND = 1000L;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms between successful updates.
     */
    private static final long TIME_INTERVAL = 30L * MINUTE;

    public static final String EXTRA_CUSTOMER_NUMBER = "com.zalvidor.EXTRA.CUSTOMER_NUMBER";
    public static final String EXTRA_ACCESS_TOKEN = "com.zalvidor.EXTRA.ACCESS_TOKEN";
    public static final String EXTRA_FORCED = "com.zalvidor.EXTRA.FORCED";

    public DeviceUpdateService() {
        super(DeviceUpdateService.class.getSimpleName());
    }

    public static void startIfEnabled(Context context) {
        startIfEnabled(context, false);
    }

    public static void startIfEnabled(Context context, boolean forced) {
        if (!shouldStartDeviceUpdateService(context, forced)) {
            return;
        }
        // Customer number and token are captured when the request is queued, so the handler uses
        // the user current at that moment and not at handling time.
        String customerNumber = UserUtils.getCurrentCustomerNumber(context);
        AccessToken accessToken = UserUtils.getCurrentAccessToken(context);
        Intent intent = new Intent(context, DeviceUpdateService.class);
        intent.putExtra(EXTRA_CUSTOMER_NUMBER, customerNumber);
        intent.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
        intent.putExtra(EXTRA_FORCED, forced);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean shouldStartDeviceUpdateService(Context context, boolean forced) {
        // forced only skips the time check; updating still needs the enable flag and saved device
        // info.
        return readyToUpdateDevice(context) && (exceedTimeInterval(context) || forced);
    }

    private static boolean readyToUpdateDevice(Context context) {
        LastSavedStatesManager manager = LastSavedStatesManager.get(context);
        return manager.isDeviceUpdateEnabled() && (manager.getDeviceInfo() != null);
    }

    private static boolean exceedTimeInterval(Context context) {
        LastSavedStatesManager manager = LastSavedStatesManager.get(context);
        long lastTimestamp = manager.getDeviceUpdateTimestamp();
        long now = Calendar.getInstance().getTimeInMillis();
        long timeInterval = now - lastTimestamp;
        // Example: last success at 10:00 gives 20 min at 10:20 (false) and 31 min at 10:31 (true).
        // A negative gap, from a clock set back or a stored time in the future, also counts as
        // expired so updates cannot stall until the clock catches up.
        return timeInterval > TIME_INTERVAL || timeInterval < 0;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean forced = intent.getBooleanExtra(EXTRA_FORCED, false);
        // Checked again here because another queued intent may have succeeded and moved the
        // timestamp since this one was queued.
        if (!shouldStartDeviceUpdateService(this, forced)) {
            return;
        }
        String customerNumber = intent.getStringExtra(EXTRA_CUSTOMER_NUMBER);
        AccessToken accessToken = intent.getParcelableExtra(EXTRA_ACCESS_TOKEN);
        onDeviceUpdate(customerNumber, accessToken);
    }

    private static String getUserName(AccessToken accessToken) {
        if (accessToken == null || accessToken.getUserName() == null) {
            // Null token or user name becomes "", so the API client always gets non-null strings.
            return "";
        }
        return accessToken.getUserName();
    }

    private static String getTokenString(AccessToken accessToken) {
        if (accessToken == null || accessToken.getToken() == null) {
            return "";
        }
        return accessToken.getToken();
    }

    private void onDeviceUpdate(String customerNumber, AccessToken accessToken) {
        try {
            String userName = getUserName(accessToken);
            String tokenString = getTokenString(accessToken);
            LastSavedStatesManager manager = LastSavedStatesManager.get(this);
            // Already checked non-null by shouldStartDeviceUpdateService in onHandleIntent just
            // before this call.
            DeviceInfo deviceInfo = manager.getDeviceInfo();

            DeviceManageAPI api = new DeviceManageAPI(this, userName, tokenString);
            Result result = api.update(customerNumber, AppUtils.getDeviceId(this), deviceInfo.userId,
                    deviceInfo.channelId, "KLGAndroid",
                    AppUtils.getVersionName(this));
            // Accepts "ok", "OK", "Ok" and so on; a null result or code falls to the warning
            // branch.
            if (result != null && result.code != null && result.code.toLowerCase().equals("ok")) {
                manager.setDeviceUpdateTimestamp(Calendar.getInstance().getTimeInMillis());
                stopSelf();
            } else {
                // The timestamp stays unchanged, so the next start is allowed to try again.
                Log.w(TAG, "oops...");
            }
        } catch (RestException e) {
            // Only RestException is caught; any other exception leaves this method.
            Log.e(TAG, String.format("[%s] %s", e.getErrorCode(), e.getMessage()));
            e.printStackTrace();
        }
    }
}
