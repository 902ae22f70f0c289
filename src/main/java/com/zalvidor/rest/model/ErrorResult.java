package com.zalvidor.rest.model;

/**
 * The Response Of Request.
 */
public class ErrorResult {

    private static final String TAG = "Error";

    /**
     * Holds the result reported under the error_response key; the class has no other fields.
     */
    public Result error_response;
}
