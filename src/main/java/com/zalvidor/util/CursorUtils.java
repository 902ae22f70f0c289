/*
 * Typed getters that read a named column from the cursor's current row. The column index is
 * resolved with getColumnIndexOrThrow, which throws IllegalArgumentException for an unknown column
 * name. The cursor must already be positioned on a row.
 */
package com.zalvidor.util;

import android.database.Cursor;

public final class CursorUtils {
    // string
    public static String getStringOrThrow(Cursor c, String columnName) {
        int index = c.getColumnIndexOrThrow(columnName);
        return c.getString(index);
    }

    // number
    public static int getIntOrThrow(Cursor c, String columnName) {
        int index = c.getColumnIndexOrThrow(columnName);
        return c.getInt(index);
    }

    public static short getShortOrThrow(Cursor c, String columnName) {
        int index = c.getColumnIndexOrThrow(columnName);
        return c.getShort(index);
    }

    public static long getLongOrThrow(Cursor c, String columnName) {
        int index = c.getColumnIndexOrThrow(columnName);
        return c.getLong(index);
    }

    public static float getFloatOrThrow(Cursor c, String columnName) {
        int index = c.getColumnIndexOrThrow(columnName);
        return c.getFloat(index);
    }

    public static double getDoubleOrThrow(Cursor c, String columnName) {
        int index = c.getColumnIndexOrThrow(columnName);
        return c.getDouble(index);
    }

    /**
     * Reports whether the column holds SQL NULL; check this before a numeric getter when null must
     * be told apart from a value.
     */
    public static boolean isNullOrThrow(Cursor c, String columnName) {
        int index = c.getColumnIndexOrThrow(columnName);
        return c.isNull(index);
    }
}
