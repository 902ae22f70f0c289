package com.zalvidor.receive.download;

import android.os.Environment;

/**
 * All messages will be saved in specify path. Please use this if you want.
 * General path is:/sdcard/Zalvidor/[Path to the TYPE_**` ].
 */
public class DownloadStore {
    private static final String DIR_BOOT = "/Zalvidor/";
    private static final String TYPE_UPDATE = "update/";

    public static String getUpdateDir() {
        // Relative to external storage and starts with '/', e.g. "/Zalvidor/update/"; it is also
        // passed to DownloadManager as the public directory.
        return DIR_BOOT + TYPE_UPDATE;
    }

    public static String getUpdateBoot() {
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // baseDir has no trailing slash, so DIR_BOOT's leading slash joins the two parts.
        return baseDir + getUpdateDir();
    }

    public static String getUpdatePath(String name) {
        return getUpdateBoot() + name;
    }
}
