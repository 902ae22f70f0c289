/*
 * Reads the app's own package metadata: version name and code from PackageInfo, target SDK from
 * ApplicationInfo, two manifest meta-data values through Utils.getMetaValue, and a device id built
 * from OpenUDID. Each lookup uses the app's own package name. On NameNotFoundException the stack
 * trace is printed and a default is returned.
 */
package com.zalvidor.component.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.openudid.OpenUDID_manager;

public class AppUtils {

    /**
     * Returns null if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String version = null;
        try {
            version = getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = getPackageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        final PackageManager manager = context.getPackageManager();
        return manager.getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Defaults to the running device's SDK level, so a failed lookup treats the app as targeting
     * the platform it runs on.
     */
    public static int getTargetSDK(Context context) {
        int targetSDK = Build.VERSION.SDK_INT;
        try {
            targetSDK = getApplicationInfo(context).targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSDK;
    }

    private static ApplicationInfo getApplicationInfo(Context context) throws PackageManager.NameNotFoundException {
        final PackageManager manager = context.getPackageManager();
        return manager.getApplicationInfo(context.getPackageName(), 0);
    }

    public static String getDistributionChannel(Context context) {
        return Utils.getMetaValue(context, "UMENG_CHANNEL");
    }

    public static String getDistributionChannelDesc(Context context){
    	return Utils.getMetaValue(context, "DISTRIBUTION_CHANNEL_DESC");
    }
    
    /**
     * The context is unused; the result is the prefix "android" joined directly to the OpenUDID
     * value.
     */
    public static String getDeviceId(Context context){
        return "android"+OpenUDID_manager.getOpenUDID();
    }
}
