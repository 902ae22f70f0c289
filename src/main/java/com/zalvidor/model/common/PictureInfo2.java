/*
 * Picture entry carrying a small URL and an original URL.
 */
package com.zalvidor.model.common;

public class PictureInfo2 {
    @SuppressWarnings("unused")
    private static final String TAG = "PictureInfo2";
    public String smallUrl;
    public String orignalUrl;
}
