/*
 * Application that keeps a shared static member and, each time the app comes to the foreground,
 * starts the device update service if it is enabled.
 */
package com.zalvidor;

import com.zalvidor.component.BaseApplication;
import com.zalvidor.rest.model.Member;
import com.zalvidor.service.DeviceUpdateService;

public class ZalvidorApplication extends BaseApplication {

    public static Member member;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onBringToForeground() {
        DeviceUpdateService.startIfEnabled(this);
    }

}
