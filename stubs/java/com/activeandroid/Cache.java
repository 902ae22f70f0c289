// Stand-in for the ActiveAndroid ORM's shared state: the context, the database (name from AA_DB_NAME) and the model tables.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.HashMap;

public final class Cache {

    private static final String DEFAULT_DB_NAME = "Application.db";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final HashMap<Class<?>, TableInfo> sTables = new HashMap<Class<?>, TableInfo>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        if (sHelper != null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The version is fixed at 1 and both callbacks are empty here, whereas ActiveAndroid takes
        // the version from AA_DB_VERSION and creates and migrates tables in them.
        sHelper = new SQLiteOpenHelper(sContext, dbName(sContext), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = null;
        sTables.clear();
    }

    private static String dbName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String name = meta == null ? null : meta.getString("AA_DB_NAME");
            return name == null || name.length() == 0 ? DEFAULT_DB_NAME : name;
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_DB_NAME;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return sHelper.getWritableDatabase();
    }

    /** The table of a model class, created in the database on first use. */
    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            // Tables are made one by one on first use here, whereas ActiveAndroid creates every
            // model table when the database is created.
            openDatabase().execSQL(info.createSql());
            sTables.put(type, info);
        }
        return info;
    }
}
