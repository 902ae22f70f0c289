/*
 * Measures a file, or a directory recursively, in bytes and formats byte counts with binary units
 * and one decimal.
 */
package com.zalvidor.util;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FileSizeUtils {
    private static final String TAG = "FileSizeUtils";

    public final static long UNIT_BYTE = 1L; // 1
    public final static long UNIT_KB = 1024L; // 2^10
    public final static long UNIT_MB = 1048576L; //2^20
    public final static long UNIT_GB = 1073741824L; // 2^30

    public static String getHumanReadableFileSize(File f) {
        long bytes = getBytes(f);
        return toHumanReadableString(bytes);
    }

    /**
     * Picks the largest unit not above the value: 1536 gives "1.5KB". Values under 1024 print as
     * whole bytes, such as "512B".
     */
    public static String toHumanReadableString(long bytes) {
        DecimalFormat df = new DecimalFormat("#.0");
        String result;
        if (bytes >= UNIT_GB) {
            result = df.format(divide(bytes, UNIT_GB)) + "GB";
        } else if (bytes >= UNIT_MB) {
            result = df.format(divide(bytes, UNIT_MB)) + "MB";
        } else if (bytes >= UNIT_KB) {
            result = df.format(divide(bytes, UNIT_KB)) + "KB";
        } else {
            result = bytes + "B";
        }
        return result;
    }

    /**
     * Divides bytes by unit, keeping one decimal place.
     */
    private static double divide(long bytes, long unit) {
        // one decimal place, round up
        final BigDecimal bytesDecimal = new BigDecimal(bytes);
        final BigDecimal unitDecimal = new BigDecimal(unit);
        return bytesDecimal
                .divide(unitDecimal, 1, BigDecimal.ROUND_UP)
                .doubleValue();
    }


    //  use recursion to handle directory
    public static long getBytes(File f) {
        long size = 0;
        if (null != f && f.exists()) {
            if (f.isDirectory()) {
                for (File tempF : f.listFiles()) {
                    size += getBytes(tempF);
                }
            } else {
                size = f.length();
            }
        }
        return size;
    }
}
