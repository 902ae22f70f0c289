/*
 * Device-manufacturer check.
 */
package com.zalvidor.util;

import android.os.Build;

public class DeviceUtils {

    /**
     * Compares the build manufacturer with a fixed name, ignoring case.
     */
    public static boolean isSamsungDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("samsung");
    }
}
