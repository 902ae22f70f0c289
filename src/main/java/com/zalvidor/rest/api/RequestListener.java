package com.zalvidor.rest.api;

import com.zalvidor.rest.RestException;

/**
 *
 The interface that method executing by {@link AsyncRequest} will be called,
 you can basing on this interface to handle the response.
 */
public interface RequestListener {
    /**
     * how to handle the response is by your. such as, you can do a json
     * transfer, convert the response to a java bean object and so on...
     */
    public void onComplete(Object response);

    /**
     * this method will be called when an exception occurred while doing a
     * request. same as {@link #onComplete(Object)}, how to handle the
     * exception is by you.
     */
    public void onException(RestException exception);
}
