package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.api.RequestListener;

/**
 * Base of the REST API clients: builds signed requests for the user and turns the answers into
 * models through {@link JsonResponseHandlerEx}.
 */
public abstract class AbsRestAPIBase {

    private final Context mContext;
    private final String mUserName;
    private final String mAccessToken;

    public AbsRestAPIBase(Context context, String userName, String accessToken) {
        // Keeps the application context, so clients never hold on to an activity.
        mContext = context.getApplicationContext();
        mUserName = userName;
        mAccessToken = accessToken;
    }

    public AbsRestAPIBase(Context context) {
        // Empty user name and token, for requests made without a signed-in user.
        this(context, "", "");
    }

    public Context getContext() {
        return mContext;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    protected String makeResourceUrl(String resource) {
        // SERVER always ends in '/', so resources are written without a leading slash:
        // "1.0/ec.device" is appended directly.
        return ApiConstants.SERVER + resource;
    }

    protected Request.Builder createRequestBuilder() {
        return new Request.Builder(mContext, mUserName, mAccessToken)
                .setResponseHandler(new JsonResponseHandlerEx(mContext));
    }

    protected Request.Builder createRequestBuilder(String resourceName) {
        return createRequestBuilder().setResourceName(resourceName);
    }

    /**
     * Runs the request on the calling thread and returns the answer as text.
     */
    protected String requestSync(Request request) throws RestException {
        return request.response();
    }

    protected <T> T requestSync(Request request, Class<T> clazz) throws RestException {
        String response = request.response();
        // Parses with the handler set in createRequestBuilder.
        return request.getResponseHandler().handleResponse(response, clazz);
    }

    protected <T> T response(Request request, Class<T> clazz) throws RestException {
        return requestSync(request, clazz);
    }

    /**
     * Runs the request on a worker thread and hands the model or the failure to the listener there.
     */
    protected <T> void requestAsync(final Request request, final Class<T> clazz, final RequestListener listener) {
        // Each call starts a new thread, named after the request's method.
        new Thread("rest-" + request.getMethodName()) {
            @Override
            public void run() {
                try {
                    T result = requestSync(request, clazz);
                    // The listener runs on this worker thread, so UI changes must be posted to the
                    // main thread. Only RestException reaches onException.
                    if (listener != null) {
                        listener.onComplete(result);
                    }
                } catch (RestException e) {
                    if (listener != null) {
                        listener.onException(e);
                    }
                }
            }
        }.start();
    }
}
