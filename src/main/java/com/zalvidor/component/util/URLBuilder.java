/*
 * Builds a request URL from a base address and query parameters. build adds the "vid" device id
 * and a "t" timestamp, then appends every parameter to the base. The static appendParams starts
 * with "?" or "&" depending on whether the URL already has a query.
 */
package com.zalvidor.component.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.util.Log;

import java.util.Set;

public class URLBuilder {

    private static final String TAG = "URLUtils";

    private static final String SCHEME_HTTP = "http://";

    private Context mContext;
    private String mBaseUrl;
    private Bundle mParams;

    public URLBuilder(Context context) {
        mContext = context;
    }

    public URLBuilder setBaseUrl(String baseUrl) {
        Uri uri = Uri.parse(baseUrl);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            baseUrl = SCHEME_HTTP + baseUrl;
        }
        mBaseUrl = baseUrl;
        return this;
    }

    private void ensureParams() {
        if (mParams == null) {
            mParams = new Bundle();
        }
    }

    /**
     * Null or empty bundles are ignored; a later value replaces an earlier one with the same key.
     */
    public URLBuilder appendParams(Bundle params) {
        if (params != null && !params.isEmpty()) {
            ensureParams();
            mParams.putAll(params);
        }
        return this;
    }

    /**
     * Append params to base url.
     * @return The final url to visit.
     */
    public CharSequence build() {
        String result = "";
        if (TextUtils.isEmpty(mBaseUrl)) {
            Log.w(TAG, "EXTRA_URL is null or empty.");
        } else {
            ensureParams();
            if (mParams != null) {
                mParams.putString("vid", AppUtils.getDeviceId(mContext));
                mParams.putString("t", String.valueOf(System.currentTimeMillis() / 1000));
                result = appendParams(mBaseUrl, mParams).toString();
            }
        }
        return result;
    }

    /**
     * Append the parameters to current url.
     * @param baseUrl
     * @param params
     * @return A new URL
     */
    public static CharSequence appendParams(String baseUrl, Bundle params) {
        // Keys are appended as they are and values are URL-encoded, in the bundle's key
        // order. A non-string value reads as "null".
        boolean hasPrefix = hasParamsPrefix(baseUrl);
        StringBuilder sb = new StringBuilder(baseUrl);
        Set<String> keys = params.keySet();
        int i = 0;
        for (String key : keys) {
            i++;
            sb.append((i == 1 && !hasPrefix) ? "?" : "&").append(key);
            sb.append("=");
            sb.append(Uri.encode(params.getString(key)));
        }
        return sb;
    }

    /**
     * Looks for '?' only after the last '/'. "a/b?x=1" gives true, while "a?x/b" gives false, so
     * its first parameter starts with "?".
     */
    private static boolean hasParamsPrefix(String url) {
        int slashIndex = url.lastIndexOf('/');
        int hasPrefix = url.indexOf('?', slashIndex != -1 ? slashIndex : 0);
        return hasPrefix != -1;
    }
}
