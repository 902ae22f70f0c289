/*
 * Posts JSON trace strings to one of three trace resources, always under the form parameter trace.
 * The three public methods differ only in which resource they pass to send.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.util.Log;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * Sends the launch, cart and search traces; a failed send is only logged, the trace is not
 * retried.
 */
public class ECTraceAPI extends AbsRestAPIBase {
    private static final String TAG = ECTraceAPI.class.getSimpleName();

    private static final String RESOURCE_TRACE = "1.0/ec.trace";
    private static final String RESOURCE_TRACE_CART = "1.0/ec.trace.cart";
    private static final String RESOURCE_TRACE_SEARCH = "1.0/ec.trace.search";

    public ECTraceAPI(Context context) {
        super(context);
    }

    public void trace(String json) {
        send(RESOURCE_TRACE, json);
    }

    public void cart(String json) {
        send(RESOURCE_TRACE_CART, json);
    }

    public void search(String json) {
        send(RESOURCE_TRACE_SEARCH, json);
    }

    private void send(String resource, String json) {
        String url = makeResourceUrl(resource);
        // The builder is made from the same resource as the URL, and the JSON is sent as given,
        // without parsing.
        Request.Builder builder = createRequestBuilder(resource);
        builder.appendParameter("trace", json);
        try {
            // The reply is discarded; only a thrown RestException is noticed, and it never reaches
            // the caller.
            requestSync(builder.post(url));
        } catch (RestException e) {
            // The warning reads like "[code] message", with the code and text taken from the
            // exception.
            Log.w(TAG, String.format("[%s] %s", e.getErrorCode(), e.getMessage()));
        }
    }
}
