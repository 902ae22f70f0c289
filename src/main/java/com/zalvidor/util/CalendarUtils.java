/*
 * Millisecond unit constants and helpers that place a time relative to the current local day,
 * clamp a Calendar to a time of day, or step by fixed 24-hour spans.
 */
package com.zalvidor.util;

import java.util.Calendar;

public class CalendarUtils {
    public static final long SECOND = 1000L;
    public static final long MINUTE = 60 * SECOND;
    public static final long HOUR = 60 * MINUTE;
    public static final long DAY = 24 * HOUR;

    /**
     * Returns -1 before today's local midnight, 1 after 23:59:59.999 today, and 0 within today.
     */
    public static int today(long timeInMillis) {
        int result = 0;
        Calendar c = Calendar.getInstance();
        setFieldsOfDay(c, 0, 0, 0, 0);
        if (timeInMillis < c.getTimeInMillis()) {
            result = -1;
        } else {
            setFieldsOfDay(c, 23, 59, 59, 999);
            if (timeInMillis > c.getTimeInMillis()) {
                result = 1;
            }
        }
        return result;
    }

    public static void setFieldsOfDay(Calendar c, int hour, int min, int sec, int milli) {
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, sec);
        c.set(Calendar.MILLISECOND, milli);
    }

    public static long getPreviousDay(long timeInMillis) {
        return timeInMillis - DAY;
    }

    public static long getNextDay(long timeInMillis) {
        return timeInMillis + DAY;
    }

    /**
     * Equals floor(t / DAY) + 1 for non-negative t: 0 gives 1, 1.5 days gives 2.
     */
    public static long days(long timeInMillis){
        return (timeInMillis + DAY) / DAY;
    }
}
