/*
 * Builds the intent that opens the system document picker and turns a returned Uri into a local
 * path or File. getFilePath tries file Uris first, then document Uris from the external-storage
 * and media providers, then plain content Uris, and returns null for anything it cannot map.
 */
package com.zalvidor.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picks documents with the system picker and resolves picked Uris to local files.
 */
public class DocumentCompat {

    public static Intent makeOpenDocumentIntent(Context context, String mimeType) {
        Intent intent;
        // From KitKat on, the picker uses ACTION_OPEN_DOCUMENT; older versions fall back to
        // ACTION_GET_CONTENT. Both ask only for openable items of the given MIME type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        return intent;
    }

    public static Uri getDocumentUriFromActivityResult(Activity activity, Intent data) {
        return data == null ? null : data.getData();
    }

    /**
     * The local path of a file or media Uri, or null when it has none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids look like "primary:DCIM/a.jpg" or "image:42". An id with no colon or
            // with several colons does not split into exactly two parts and ends in null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if (split.length == 2 && "com.android.externalstorage.documents".equals(uri.getAuthority())
                    && "primary".equalsIgnoreCase(split[0])) {
                // Example: primary:DCIM/a.jpg becomes the external storage directory plus
                // /DCIM/a.jpg. Other storage volumes are not mapped.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if (split.length == 2 && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The id prefix picks the media table, and anything other than video or audio is
                // looked up as an image. The row is then found by _ID, so image:42 queries the
                // images table for _ID 42.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    /**
     * Reads the DATA column of the first matching row. A null cursor, an empty result or a
     * RuntimeException from the provider all give null, and the cursor is closed in every case.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static File getFile(Context context, Uri uri) {
        String path = getFilePath(context, uri);
        return path == null ? null : new File(path);
    }
}
