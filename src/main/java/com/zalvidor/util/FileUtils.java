/*
 * File helpers built around the image loader's disk cache directory. They build cache and temp
 * paths, check whether a file exists, and save bitmaps as PNG. They also write raw bytes and then
 * ask the media scanner to index the result, and recursively delete files under a directory.
 */
package com.zalvidor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    private final static String TAG = "FileUtils";

    /**
     * Recurses into subdirectories and deletes each plain file it finds.
     */
    public static void deleteFile(File file) {

        File[] listFile = file.listFiles();

        for (File f : listFile) {
            if (f.isDirectory()) {
                deleteFile(f);
            } else {
                f.delete();
            }
        }

    }

    public static String cachePath(String mark) {
        return cachePath(null, mark);
    }

    /**
     * The file name is token followed by mark plus ".png", so token "u1" and mark "avatar" give
     * <cacheDir>/u1avatar.png. A null part is skipped. Returns null when the ImageLoader has no
     * disk cache.
     */
    public static String cachePath(String token, String mark) {
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        String result = null;
        if (null != diskCache) {
            String make_name = "";
            if (null != token) {
                make_name += token;
            }
            if (null != mark) {
                make_name += mark;
            }
            result = diskCache.getDirectory().getPath() + "/" + make_name + ".png";
        }
        return result;
    }

    /**
     * Like cachePath, but no extension is appended to mark.
     */
    public static String tempPath(String mark) {
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        String result = null;
        if (null != diskCache) {
            result = diskCache.getDirectory().getPath() + "/" + mark;
        }
        return result;
    }


    public static boolean cacheExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Does nothing for a null bitmap. The PNG format is lossless, so the quality value 100 has no
     * effect. Write failures are printed and swallowed.
     */
    public static void saveImage(Bitmap image, String path) {
        if (null != image) {
            File file = new File(path);
            // 存在先删除
            if (file.exists()) {
                if (file.delete()) {
                    file = new File(path);
                }
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveTo(final Context context, final byte[] data, final File destFile) throws IOException {
        saveTo(context, data, destFile, null);
    }

    public static void saveTo(final Context context, final byte[] data, final File destFile,
            final MediaScannerConnection.OnScanCompletedListener callback) throws IOException {
        FileOutputStream fos = null;
        try {
            // currentThreadTimeMillis measures CPU time spent in this thread, not wall-clock time,
            // so the logged cost covers only that.
            final long startTime = SystemClock.currentThreadTimeMillis();
            fos = new FileOutputStream(destFile);
            fos.write(data);
            final long costTime = SystemClock.currentThreadTimeMillis() - startTime;
            Log.d(TAG, "save to [" + destFile.getAbsolutePath() + " ] takes: " + costTime);
            // Scanning starts only after a successful write, and IOExceptions from opening or
            // writing propagate to the caller.
            scanFile(context, destFile, callback);
        } finally {
            // The stream is closed whether or not the write succeeded.
            if (null != fos) {
                fos.close();
            }
        }
    }

    public static void scanFile(Context context, File destFile,
            MediaScannerConnection.OnScanCompletedListener callback) {
        final String path = destFile.getAbsolutePath();
        String[] paths = new String[]{
                path
        };
        String mediaType = null;
        // The MIME type comes from the path's extension, so "photo.jpg" yields "image/jpeg". If no
        // type is found, null is passed and the scanner decides the type on its own.
        final String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (!TextUtils.isEmpty(extension)) {
            mediaType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        MediaScannerConnection.scanFile(context, paths,
                TextUtils.isEmpty(mediaType) ? null : (new String[]{
                        mediaType
                }), callback);
    }
}
