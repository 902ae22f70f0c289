/*
 * Sends the request as an HTTP PUT with params, files and the auth string, in the same argument
 * order as POST; IOException becomes NETWORK_UNAVAILABLE.
 */
package com.zalvidor.rest;

import com.zalvidor.rest.legacy.RequestTool;

import java.io.IOException;

/**
 *
 a http put request implements
 */
public class PutRequest extends Request {

    private static final String TAG = "PutRequest";

    @Override
    public String getMethodName() {
        return "PUT";
    }

    @Override
    public String response() throws RestException {
        String response = "";
        try {
            // getFiles() is null unless appendFile was called on the builder.
            response = RequestTool.Put(getServer(), getParamsString(), getFiles(), getAuthParamsString());
        } catch (IOException e) {
            throw new RestException(ErrorCode.NETWORK_UNAVAILABLE, e.getMessage());
        }
        return response;
    }


}
