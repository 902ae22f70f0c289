/*
 * Keeps the encoded path; getDecodedPath decodes it with Uri.decode and returns null for a null
 * path.
 */
package com.zalvidor.javascript.model;

import android.net.Uri;

/**
 * 网页打开的直播间，path 由网页做了 URL 编码
 */
public class JSLiveRoom {
    public String path;

    public String getDecodedPath() {
        return path == null ? null : Uri.decode(path);
    }
}
