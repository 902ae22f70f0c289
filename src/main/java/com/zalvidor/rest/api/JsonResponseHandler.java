package com.zalvidor.rest.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zalvidor.rest.ErrorCode;
import com.zalvidor.rest.R;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.ErrorResult;
import com.zalvidor.rest.model.Result;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.NumberUtils;

import java.lang.reflect.Type;

/**
 * A skeleton of handling response from the server It will convert response to
 * instance of JSON and handle error response if needed.
 *
 */
public class JsonResponseHandler implements ResponseHandler {

    /**
     * While false, null or empty responses are rejected as RESP_FORMAT_UNSUPPORTED before any
     * parsing.
     */
    private static final boolean SUPPORT_EMPTY_RESP = false;
    private static final String TAG = "JsonResponseHandler";
    private Context mContext;
    private Handler mHandler;

    public JsonResponseHandler(Context context) {
        mContext = context.getApplicationContext();
    }

    public <T> T handleResponse(String response, Type typeOfT) throws RestException {
        // The error check runs first, so a response holding error_response throws here and is
        // never parsed into typeOfT.
        verifyResponse(response);
        Object object = null;
        try {
            object = JSONUtils.fromJson(response, typeOfT);
        } catch (Exception e) {
            onRespFormatUnsupportedException();
            Log.w(TAG, "NEVER STEP HERE!!!");
        }
        // The cast is unchecked. A type mismatch shows up as ClassCastException at the caller's
        // assignment, not here.
        return (T) object;
    }

    /**
     * verify the given response whether ok or not
     *
     * @param response response from server
     * @throws RestException will be thrown when error occurred
     */
    private void verifyResponse(String response) throws RestException {
        if (!SUPPORT_EMPTY_RESP) {   // length of empty response is zero?
            if (TextUtils.isEmpty(response)) {
                onRespFormatUnsupportedException();
            }
        }
        // trying to verify the reponse, if any errors occurred,we always can get an error_response
        ErrorResult errorResult = null;
        try {
            errorResult = JSONUtils.fromJson(response,
                    ErrorResult.class
            );
        } catch (Exception e) {
            // A body that cannot be read as ErrorResult is treated as not being an error. The
            // parse in handleResponse decides its fate.
            e.printStackTrace();
            return;
        }
        if (errorResult != null && errorResult.error_response != null) {
            Result result = errorResult.error_response;
            // ErrorCode.UNKNOWN (-3) is the default passed in for a code that cannot be turned
            // into a number.
            int code = NumberUtils.valueOf(result.code, ErrorCode.UNKNOWN);
            String message = result.message;
            handleException(code, message);  // first call handleException to notify UI
            // then throw an app db_exception, so that we can catch and handle it
            throw new RestException(code, message);
        }
    }

    /**
     * response format unsupported
     */
    private void onRespFormatUnsupportedException() throws RestException {
        String message = mContext.getString(R.string.response_format_unsupported);
        // handleException only posts to the main thread, so the UI callback may run after this
        // exception reaches the caller.
        handleException(ErrorCode.RESP_FORMAT_UNSUPPORTED, message);
        throw new RestException(ErrorCode.RESP_FORMAT_UNSUPPORTED, message);
    }

    /**
     * Handle exception occurred in remote server or just an app db_exception.<br/>
     * Please notice that it's probably not working if you post a message to
     * UIHandler cause it's work on child thread. To perform a task on UI
     * Thread, use {@link #runOnUiThread(Runnable)}
     *
     * @param errorCode    error code
     * @param errorMessage error message
     */
    public void handleException(final int errorCode, final String errorMessage) {
        // on ui thread
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                handleExceptionOnUiThread(errorCode, errorMessage);
            }
        });
    }

    /**
     * Empty by default. Runs on the main thread via runOnUiThread.
     */
    protected void handleExceptionOnUiThread(int errorCode, String errorMessage) {
        // sub-class to implements this method to do something
    }

    /**
     * perform a task on UI Thread
     *
     * @param runnable runnable that will be executed on UI Thread
     */
    protected void runOnUiThread(Runnable runnable) {
        if (mHandler == null) {
            // Created on first use with the main Looper, so posting works from any thread.
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(runnable);
    }

    public Context getContext() {
        return mContext;
    }

}
