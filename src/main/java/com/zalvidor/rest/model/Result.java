package com.zalvidor.rest.model;

/**
 * A plain result: a code ("ok" on success) and a message.
 */
public class Result {

    public String code;
    public String message;

    /**
     * Declared so the class keeps a no-argument constructor beside the two-argument one.
     */
    public Result() {
    }

    public Result(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
