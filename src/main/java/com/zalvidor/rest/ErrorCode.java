/*
 * Error codes carried by RestException; local failures use negative values, and success is the
 * string ok.
 */
package com.zalvidor.rest;

public class ErrorCode {

    private static final String TAG = "ErrorCode";

    public static final String NO_ERROR_STR = "ok";
    public static final int NETWORK_UNAVAILABLE = -1;
    public static final int RESP_FORMAT_UNSUPPORTED = -2;
    public static final int UNKNOWN = -3;

}
