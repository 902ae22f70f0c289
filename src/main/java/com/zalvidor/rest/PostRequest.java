/*
 * Package-private HTTP POST that hands params, any appended files and the auth string to
 * RequestTool, wrapping IOException as NETWORK_UNAVAILABLE.
 */
package com.zalvidor.rest;

import com.zalvidor.rest.legacy.RequestTool;

import java.io.IOException;

/**
 *
 a http post request implements
 */
class PostRequest extends Request {

    private static final String TAG = "PostRequest";

    @Override
    public String getMethodName() {
        return "POST";
    }

    @Override
    public String response() throws RestException {
        String response = "";
        try {
            // Files come from Builder.appendFile and stay null when none were added.
            response = RequestTool.Post(getServer(), getParamsString(), getFiles(), getAuthParamsString());
        } catch (IOException e) {
            throw new RestException(ErrorCode.NETWORK_UNAVAILABLE, e.getMessage());
        }
        return response;
    }
}
