/*
 * Sends the request as an HTTP DELETE through RequestTool; an IOException becomes a RestException
 * with NETWORK_UNAVAILABLE and its message.
 */
package com.zalvidor.rest;

import com.zalvidor.rest.legacy.RequestTool;

import java.io.IOException;

/**
 *
 a http delete request implements
 */
public class DeleteRequest extends Request {

    private static final String TAG = "DeleteRequest";

    @Override
    public String getMethodName() {
        return "DELETE";
    }

    @Override
    public String response() throws RestException {
        String response = "";
        try {
            // Unlike post and put, the auth string is the third argument here and no files are
            // sent.
            response = RequestTool.Delete(getServer(), getParamsString(), getAuthParamsString(),null);
        } catch (IOException e) {
            throw new RestException(ErrorCode.NETWORK_UNAVAILABLE, e.getMessage());
        }
        return response;
    }


}
