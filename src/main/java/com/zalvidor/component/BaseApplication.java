/*
 * Sets up process-wide services when the application starts: it registers for background and
 * foreground switch callbacks, syncs the OpenUDID, initializes the ActiveAndroid database and
 * image loading, and registers two statistics providers. The database is disposed of on terminate,
 * and the switch callbacks do nothing.
 */
package com.zalvidor.component;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.zalvidor.component.statistics.BaiduStat;
import com.zalvidor.component.statistics.MobStatService;
import com.zalvidor.component.statistics.UMStat;
import com.zalvidor.component.util.ApplicationSwitchHelper;
import com.zalvidor.util.ImageUtils;

import org.openudid.OpenUDID_manager;

public class BaseApplication extends Application implements ApplicationSwitchHelper.ApplicationSwitchCallback{

    @Override
    public void onCreate() {
        super.onCreate();
        // Set application switch callback.
        ApplicationSwitchHelper.getInstance().setApplicationSwitchCallback(this);

        // These run before any activity, so database, image and statistics helpers can be used
        // from the first screen onward.
        OpenUDID_manager.sync(this);
        ActiveAndroid.initialize(this);
        ImageUtils.init(this);
        MobStatService.register(UMStat.getInstance(this));
        MobStatService.register(BaiduStat.getInstance(this));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes the database opened by ActiveAndroid.initialize in onCreate.
        ActiveAndroid.dispose();
    }

    @Override
    public void onMoveToBackground() {
    }

    @Override
    public void onBringToForeground() {
    }
}
