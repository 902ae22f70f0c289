package com.zalvidor.rest;

import com.zalvidor.exception.ZalvidorException;

/**
 * the exception will be thrown when a request error occurred
 *
 */
public class RestException extends ZalvidorException {

    private static final String TAG = "RestException";

    /**
     * errorCode is an ErrorCode constant or a code taken from the server's error_response.
     */
    public RestException(int errorCode, String errorDesc) {
        super(errorCode, errorDesc);
    }

}
