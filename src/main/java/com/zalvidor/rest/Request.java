/*
 * Holds one HTTP call's target, encoded params, upload files, auth string and response handler,
 * all filled in by the nested Builder. The Builder collects parameters and files, then one of put,
 * get, post or delete picks the subclass and build copies the builder's state into it; each
 * subclass sends it in response(). Fields are set only by build, and Request has no setters.
 */
package com.zalvidor.rest;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.zalvidor.rest.api.ResponseHandler;
import com.zalvidor.rest.api.ResponseHandlerFactory;
import com.zalvidor.rest.legacy.RequestTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 *
 a http request implements
 */
public abstract class Request {

    private Context mContext;
    private String mParamsString;
    private Map<String, File> mFiles;
    private String mAuthParamsString;
    private String mServer;
    private String mResourceName;
    /**
     * Null unless set on the builder; see getResponseHandler.
     */
    private ResponseHandler mResponseHandler;

    public abstract String getMethodName();

    /**
     * Sends the call and returns the raw body; network failures surface as RestException.
     */
    public abstract String response() throws RestException;

    public Context getContext() {
        return mContext;
    }

    public String getResourceName() {
        return mResourceName;
    }

    public String getServer() {
        return mServer;
    }

    protected String getParamsString() {
        return mParamsString;
    }

    protected String getAuthParamsString() {
        return mAuthParamsString;
    }

    protected Map<String, File> getFiles() {
        return mFiles;
    }

    public ResponseHandler getResponseHandler() {
        // With no handler set, a new JsonResponseHandler is made on every call rather than cached.
        return mResponseHandler == null ? ResponseHandlerFactory.getDefault().createResponseHandler(mContext) : mResponseHandler;
    }

    public static class Builder {
        private Context mContext;
        private String mAccessToken;
        private String mUsername;
        private String mAppKey;
        private String mClientId;
        private Bundle mParams;
        private Map<String, File> files;
        private String mResourceName;
        private ResponseHandler mResponseHandler;

        /**
         * Keeps the application context, so a built request does not hold the caller's Activity.
         */
        public Builder(Context context, String username, String accessToken) {
            // all we need is a context to interact wth system ..
            mContext = context.getApplicationContext();
            mAccessToken = accessToken;
            mUsername = username;
        }

        public Builder setAppKey(String appKey) {
            mAppKey = appKey;
            // Also writes a static field of RequestTool, so the key applies to every later
            // RequestTool call, not only to this builder.
            RequestTool.appkey = appKey;
            return this;
        }

        public Builder setClientId(String clientId) {
            mClientId = clientId;
            return this;
        }

        public Builder setResourceName(String resourceName) {
            mResourceName = resourceName;
            return this;
        }

        /**
         * you should call this method multiple times to put parameter
         *
         * @use of details. must call before you call any of the method invoke methods( getString(),getFile()...)
         */
        @Deprecated
        public Builder put(String paramName, String paramValue) {
            if (mParams == null) {
                mParams = new Bundle();
            }
            // Same as appendParameter; a repeated name overwrites the earlier value.
            mParams.putString(paramName, paramValue);
            return this;
        }
        /**
         * append files that you want to upload
         *
         * @use of details. must call before you call any of the method invoke methods( getString(),getFile()...)
         */
        public Builder appendFile(String paramName, File file) {
            if (files == null) {
                files = new HashMap<String, File>();
            }
            // Using the same param name again replaces the earlier file.
            files.put(paramName, file);
            return this;
        }
        /**
         * append normal parameters and need to wrapped by URLEncoder.encode() before add in
         *
         * @use of details. must call before you call any of the method invoke methods( getString(),getFile()...)
         */
        public Builder appendParameter(String key,String value){
              if (mParams == null) {
                mParams = new Bundle();
            }
            // Values are joined unencoded by HttpParamsUtils.toString, so for example a=1 and b=2
            // give a=1&b=2; encode them before adding.
            mParams.putString(key,value);
            return this;
        }

        public Builder setResponseHandler(ResponseHandler responseHandler) {
            mResponseHandler = responseHandler;
            return this;
        }

        public Request put(String server) {
            // This ensures build always sets a params string, even an empty one, instead of
            // leaving it null.
            if (mParams == null) {
                mParams = new Bundle();
            }
            Request request = new PutRequest();
            build(request, server);
            return request;
        }

        public Request get(String server) {
            if (mParams == null) {
                mParams = new Bundle();
            }
            Request request = new GetRequest();
            build(request, server);
            return request;
        }

        public Request post(String server) {
            if (mParams == null) {
                mParams = new Bundle();
            }
            Request request = new PostRequest();
            build(request, server);
            return request;
        }

         public Request delete(String server) {
            if (mParams == null) {
                mParams = new Bundle();
            }
            Request request = new DeleteRequest();
            build(request, server);
            return request;
        }

        private Request build(Request request, String server) {
            // set context
            request.mContext = mContext;
            // set resource name
            request.mResourceName = mResourceName;
            // set server or target the request to access
            request.mServer = server;
            // authorize params
            request.mAuthParamsString = String.format("username=%s&access_token=%s&client_id=%s&timestamp=%s", Uri.encode(mUsername), mAccessToken, mClientId, String.valueOf(RequestTool.GetServerTimeStamp()));

            if (mParams != null) {
                // Params are flattened now, so parameters appended after building do not reach
                // this request.
                request.mParamsString = HttpParamsUtils.toString(mParams);  // convert params to String
            }
            if (files != null) {
                // The map is shared, not copied, so files appended later on the same builder also
                // show up in requests already built.
                request.mFiles = files;
            }
            // May be null; getResponseHandler then falls back to the default.
            request.mResponseHandler = mResponseHandler;
            return request;
        }
    }
}
