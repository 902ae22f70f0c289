package com.zalvidor.exception;

/**
 * The app's checked exception, carrying an error code next to its message.
 */
public class ZalvidorException extends Exception {

    /**
     * Set once in the constructor. The message alone does not carry it.
     */
    private final int mErrorCode;

    public ZalvidorException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
