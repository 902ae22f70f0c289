package com.zalvidor.rest.api;

import android.content.Context;

/**
 * factory for creating response handler
 *
 */
public abstract class ResponseHandlerFactory {

    /**
     * create a response handler using {@link JsonResponseHandler}
     */
    public static ResponseHandlerFactory getDefault() {
        // Returns a new factory each call. Its handlers are also new each call, so requests share
        // no handler state.
        return new JsonResponseHandlerFactory();
    }

    /**
     * create the response handler
     */
    public abstract <T> ResponseHandler createResponseHandler(Context context);

    /**
     * json response handler factory
     *
     */
    public static class JsonResponseHandlerFactory extends ResponseHandlerFactory {

        @Override
        public <T> ResponseHandler createResponseHandler(Context context) {
            return new JsonResponseHandler(context);
        }

    }
}
