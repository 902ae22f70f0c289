/*
 * Sends the request as an HTTP GET through RequestTool and returns the raw response body, mapping
 * any IOException to NETWORK_UNAVAILABLE.
 */
package com.zalvidor.rest;

import com.zalvidor.rest.legacy.RequestTool;

import java.io.IOException;

/**
 * <p/>
 * a http get request implements, might be used by REST api
 */
public class GetRequest extends Request {

    private static final String TAG = "GetRequest";

    @Override
    public String getMethodName() {
        return "GET";
    }

    @Override
    public String response() throws RestException {
        String response = "";
        try {
            // Params and the auth string are passed separately; no files are passed for a GET.
            response = RequestTool.Get(getServer(), getParamsString(), getAuthParamsString(), null);
        } catch (IOException e) {
            throw new RestException(ErrorCode.NETWORK_UNAVAILABLE, e.getMessage());
        }
        return response;
    }
}
