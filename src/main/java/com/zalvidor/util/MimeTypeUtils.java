/*
 * Decides whether a URI points to video, either from the MIME type the content resolver reports
 * or, for a plain string, from its file extension.
 */
package com.zalvidor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class MimeTypeUtils {

    private static final String TAG = "MimeTypeUtils";

    public static boolean isVideoContentUri(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        String type = cr.getType(uri);
        return type != null && type.startsWith("video/");
    }

    /**
     * m3u8 and ts count as video straight from the extension, case-insensitively; otherwise
     * MimeTypeMap's type must start with "video/", and an unknown or empty extension gives false.
     */
    public static boolean isVideoFileUri(String uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
        if ("m3u8".equalsIgnoreCase(extension) || "ts".equalsIgnoreCase(extension))
            return true;
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null && type.startsWith("video/");
    }
}
