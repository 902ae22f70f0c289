package com.zalvidor.rest;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;

/**
 *  <p/>
 *  just a class for convert param format between Object:<b>Bundle</b> and String :<b>key=value&key=value</b>
 */
public class HttpParamsUtils {

    private static final String TAG = "HttpParamsUtils";

    /**
     * convert a {@link Bundle} object to a <b>param</b> in string format
     */
    public static String toString(Bundle params){
        StringBuilder paramsString = new StringBuilder();
        Set<String> set = params.keySet();
        int index = 0;
        for(String key : set){
            // Values are appended as-is, with no encoding, so a value holding '&' or '=' will not
            // come back intact through toBundle. An empty Bundle gives "".
            paramsString.append(index++ ==0 ? "" : "&")
                    .append(key).append("=").append(params.getString(key));
        }
        return paramsString.toString();
    }

    /**
     * conver a param in String to a Bundle
     * @param paramsString key=value&key=value...
     * @return Bundle object
     */
    public static Bundle toBundle(String paramsString){
        if(!TextUtils.isEmpty(paramsString)){
            String[] params = paramsString.split("&");
            if(params != null){
                Bundle bundle = new Bundle();
                for(String param : params){
                    String[] keyValue = param.split("=");
                    // Pairs without exactly one '=' are dropped. "a=b=c" splits to 3 parts, "flag"
                    // to 1, and "a=" to 1 because trailing empty strings are removed, so empty
                    // values are lost.
                    if(keyValue != null && keyValue.length == 2){
                        bundle.putString(keyValue[0],keyValue[1]);
                    }
                }
                return bundle;
            }
        }
        // Null or empty input yields null, not an empty Bundle.
        return null;
    }
}
