package com.zalvidor.component.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Resolves cache and temp directories, preferring external storage only when it is mounted and
 * write permission is held, and creates them on first use.
 */
public class AppEnvironment {

    private static final String TAG = "AppEnvironment";

    private static final String DIRECTORY_TEMP = "temp";
    public static final String DIRECTORY_UPLOAD_TEMP = "upload_temp";

    public static final String DIRECTORY_IMAGES_CACHE = "images_cache";
    public static final String DIRECTORY_WEB_CACHE = "web_cache";
    public static final String DIRECTORY_THUMBNAILS = "thumbnails";

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Returns specified application cache directory. Cache directory will be
     * created on SD card ("/Android/data/[app_package_name]/cache/[cacheDir]")
     * if card is mounted and app has appropriate permission. Else -
     * Android defines cache directory on device's file system.
     *
     * @param context Context
     * @param cacheDir Cache directory path (e.g.: "AppCacheDir", "AppDir/cache/images")
     * @return Cache {@link File directory}.
     */
    public static File getCacheDirectory(Context context, String cacheDir) {
        // Defaults to external storage when it is usable.
        return getCacheDirectory(context, cacheDir, true);
    }

    /**
     * Returns specified application cache directory. Cache directory will be
     * created on SD card ("/Android/data/[app_package_name]/cache/[cacheDir]")
     * if card is mounted and app has appropriate permission. Else -
     * Android defines cache directory on device's file system.
     *
     * @param context Context
     * @param cacheDir Cache directory path (e.g.: "AppCacheDir", "AppDir/cache/images")
     * @param preferExternal Whether prefer external location for cache
     * @return Cache {@link File directory}.
     */
    public static File getCacheDirectory(Context context, String cacheDir, boolean preferExternal) {
        // The base directory is created before the subdirectory, and both get a ".nomedia" marker
        // when newly made.
        File baseCacheDir = getCacheDirectory(context, preferExternal);
        // cacheDir may hold several segments, such as "AppDir/cache/images", since mkdirs creates
        // every missing parent.
        return createFilesDirLocked(new File(baseCacheDir, cacheDir), true);
    }

    /**
     * Returns application cache directory. Cache directory will be created on
     * SD card ("/Android/data/[app_package_name]/cache") if card is mounted
     * and app has appropriate permission. Else - Android defines cache directory
     * on device's file system.
     *
     * @param context Context
     * @return Cache {@link File directory}
     */
    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }

    /**
     * Returns application cache directory. Cache directory will be created on
     * SD card ("/Android/data/[app_package_name]/cache") (if card is mounted
     * and app has appropriate permission) or on device's file system depending incoming parameters.
     *
     * @param context Context
     * @param preferExternal Whether prefer external location for cache
     * @return Cache {@link File directory}
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir;
        // All three conditions must hold; if any one fails, the internal cache is used instead.
        if (shouldUserExternalStorage(context, preferExternal)) {
            // getExternalCacheDir can return null when storage is unavailable, and
            // the internal cache is used then.
            appCacheDir = context.getExternalCacheDir();
            if (appCacheDir == null) {
                appCacheDir = context.getCacheDir();
            }
        } else {
            appCacheDir = context.getCacheDir();
        }

        // A failed mkdirs only logs a warning, so the returned directory may not exist.
        return createFilesDirLocked(appCacheDir, true);
    }

    /**
     * Returns specified application temporary directory. Temporary directory will be
     * created on SD card ("/Android/data/[app_package_name]/files/temp/[dir]")
     * if card is mounted and app has appropriate permission. Else -
     * Android defines temporary directory on device's file system.
     *
     * @param context Context
     * @param subDir Temporary directory path (e.g.: "Snapshot", "Snapshot/temp")
     * @return Temporary directory {@link File directory}.
     */
    public static File getTemporaryDirectory(Context context, String subDir) {
        return getTemporaryDirectory(context, subDir, true);
    }

    /**
     * Returns specified application temporary directory. Temporary directory will be
     * created on SD card ("/Android/data/[app_package_name]/files/temp/[dir]")
     * if card is mounted and app has appropriate permission. Else -
     * Android defines temporary directory on device's file system.
     *
     * @param context Context
     * @param subDir Temporary directory path (e.g.: "Snapshot", "Snapshot/temp")
     * @param preferExternal Whether prefer external location for temporary
     * @return Temporary directory {@link File directory}.
     */
    public static File getTemporaryDirectory(Context context, String subDir, boolean preferExternal) {
        // The temp root sits under files rather than cache, so the system does not clear it when
        // space runs low.
        File tempDir = getTemporaryDirectory(context, preferExternal);
        return createFilesDirLocked(new File(tempDir, subDir), true);
    }

    /**
     * Returns application temporary directory. Temporary directory will be created on
     * SD card ("/Android/data/[app_package_name]/files/temp") if card is mounted
     * and app has appropriate permission. Else - Android defines temporary directory
     * on device's file system.
     *
     * @param context Context
     * @return Temporary {@link File directory}
     */
    public static File getTemporaryDirectory(Context context) {
        return getTemporaryDirectory(context, true);
    }

    /**
     * Returns application temporary directory. Temporary directory will be created on
     * SD card ("/Android/data/[app_package_name]/files/temp") (if card is mounted
     * and app has appropriate permission) or on device's file system depending incoming parameters.
     *
     * @param context Context
     * @param preferExternal Whether prefer external location for Temporary
     * @return Temporary {@link File directory}
     */
    public static File getTemporaryDirectory(Context context, boolean preferExternal) {
        File tempDir;
        if (shouldUserExternalStorage(context, preferExternal)) {
            // On external storage "temp" is the type argument, giving files/temp under the app's
            // external files directory.
            tempDir = context.getExternalFilesDir(DIRECTORY_TEMP);
            if (tempDir == null) {
                tempDir = new File(context.getFilesDir(), DIRECTORY_TEMP);
            }
        } else {
            // This mirrors the external layout: files/temp on internal storage.
            tempDir = new File(context.getFilesDir(), DIRECTORY_TEMP);
        }

        return createFilesDirLocked(tempDir, true);
    }

    private static boolean shouldUserExternalStorage(Context context, boolean preferExternal) {
        // Short-circuit order matters: with preferExternal false, neither the storage state nor
        // the permission is queried.
        return preferExternal && Environment.MEDIA_MOUNTED.equals(getExternalStorageStateCompat()) &&
                hasExternalStoragePermission(context);
    }

    private static boolean hasExternalStoragePermission(Context context) {
        // checkCallingOrSelfPermission also passes when the caller of an IPC holds the permission,
        // not only this app.
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the external storage state, or an empty string if it can't be read.
     */
    private static String getExternalStorageStateCompat() {
        // With an empty state the MEDIA_MOUNTED check fails, so a read failure falls back to
        // internal storage.
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException ignore) { }

        return state;
    }

    private static File createFilesDirLocked(File filesDir) {
        return createFilesDirLocked(filesDir, false);
    }

    /**
     * Only a directory created by this call gets ".nomedia"; existing directories are left
     * untouched.
     */
    private static File createFilesDirLocked(File filesDir, boolean noMedia) {
        if (!filesDir.exists()) {
            if (!filesDir.mkdirs()) {
                Log.w(TAG, "Unable to create files subdir " + filesDir.getPath());
            } else if (noMedia) {
                // The marker keeps media scanners from indexing the cached images and thumbnails.
                try {
                    // Create a ".nomedia" file
                    new File(filesDir, ".nomedia").createNewFile();
                } catch (IOException e) {
                    // Failure is logged and ignored; the directory is still returned.
                    Log.i(TAG, "Can't create \".nomedia\" file in application external cache directory");
                }
            }
        }
        return filesDir;
    }

}
