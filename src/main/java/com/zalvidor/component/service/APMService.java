/*
 * Starts the NBSAppAgent performance agent with crash reporting enabled, using a license key
 * looked up through Utils.getMetaValue under tingyun_app_key; a lazily created singleton gives
 * access to it.
 */
package com.zalvidor.component.service;

import android.content.Context;

import com.zalvidor.component.util.Utils;
import com.networkbench.agent.impl.NBSAppAgent;

public class APMService {
    private static final String TAG = "APMService";

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile APMService sInstance;
    public static APMService getInstance() {
        if (sInstance == null) {
            synchronized (APMService.class) {
                if (sInstance == null) {
                    sInstance = new APMService();
                }
            }
        }

        return sInstance;
    }

    private APMService() {
        // hide your constructor
    }

    public void start(Context context) {
        String licenseKey = Utils.getMetaValue(context, "tingyun_app_key");
        NBSAppAgent.setLicenseKey(licenseKey)
                .withCrashReportEnabled(true)
                .start(context);
    }
}
