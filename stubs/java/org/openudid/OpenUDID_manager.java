// Stand-in for the OpenUDID library: one random id per install, kept in SharedPreferences.
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    private static final String DEVICE_ID_PREFIX = "android";

    private static String sOpenUDID;

    /**
     * This sync finishes before returning, while the library's sync completes asynchronously.
     */
    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (!isUDID(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        sOpenUDID = id;
    }

    public static String getOpenUDID() {
        return sOpenUDID;
    }

    /** True for an id made here, bare or with the "android" prefix the app's device id carries. */
    public static boolean isUDID(String id) {
        if (id == null) {
            return false;
        }
        if (id.startsWith(DEVICE_ID_PREFIX)) {
            id = id.substring(DEVICE_ID_PREFIX.length());
        }
        return id.matches("[0-9a-f]{32}");
    }
}
