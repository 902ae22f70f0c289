/*
 * Logging helper for debug tracing.
 */
package com.zalvidor.util;

import android.util.Log;

public class DebugUtils {
    /**
     * Logs at info level under one fixed tag, prefixed with the sender's simple class name.
     */
    public static void tag(Object from, String info) {
        Log.i("CH_Debug", from.getClass().getSimpleName() + " -> " + info);
    }

}
