/*
 * Picture entry with a numeric ID and a URL, compared by value.
 */
package com.zalvidor.model.common;

import com.zalvidor.util.TextUtilsEx;

public class PictureInfo {

    @SuppressWarnings("unused")
    private static final String TAG = "PictureInfo";

    public int ID;
    public String Url;

    @Override
    public boolean equals(Object o) {
        // Two PictureInfo objects are equal when their IDs match and their URLs match under
        // TextUtilsEx.equals.
        if (o instanceof PictureInfo) {
            PictureInfo pi = (PictureInfo) o;
            return (ID == pi.ID) && TextUtilsEx.equals(Url, pi.Url);
        }
        // Any other type falls back to Object's identity comparison.
        return super.equals(o);
    }
}
