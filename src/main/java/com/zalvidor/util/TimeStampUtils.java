/*
 * Creates date formats in the device's default locale; each call returns a new SimpleDateFormat,
 * so no instance is shared between callers.
 */
package com.zalvidor.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeStampUtils {

    public static DateFormat getDefaultDateFormat() {
        return getCustomDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static DateFormat getCustomDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
