// Stand-in for the ActiveAndroid ORM's logger: writes to android.util.Log.
package com.activeandroid.util;

public final class Log {

    private Log() {
    }

    /**
     * This stub always logs; ActiveAndroid logs only when AA_LOG enables it.
     */
    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
