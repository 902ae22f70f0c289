// Stand-in for the ActiveAndroid ORM entry point, over android.database.sqlite.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /**
     * Unlike ActiveAndroid, this stub scans no model classes at start.
     */
    public static void initialize(Context context) {
        Cache.initialize(context);
    }

    public static void dispose() {
        Cache.dispose();
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
