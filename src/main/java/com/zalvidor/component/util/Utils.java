/*
 * Looks up one manifest meta-data entry of the running application and returns it as text, or
 * null.
 */
package com.zalvidor.component.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

    /**
     * Reads a meta-data value of the application's manifest entry; null when absent.
     */
    public static String getMetaValue(Context context, String key) {
        // A null context or key returns null without querying the package manager.
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the application declares no meta-data at all.
            Object value = metaData == null ? null : metaData.get(key);
            // Non-string values are turned into text, so an integer entry of 123 comes back as
            // "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
