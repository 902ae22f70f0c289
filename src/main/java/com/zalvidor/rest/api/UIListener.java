package com.zalvidor.rest.api;

import android.os.Handler;
import android.os.Message;

import com.zalvidor.rest.RestException;

/**
 * the request listener that will listen to the event of request that occurred
 * in main thread.
 *
 */
public abstract class UIListener implements RequestListener {

    /**
     * Message codes for LocalHandler; the only two values it handles.
     */
    private static final int MSG_COMPLETE = 0;

    private static final int MSG_EXCEPTION = 1;

    /**
     * A Handler built this way binds to the Looper of the constructing thread. The listener must
     * therefore be created on the main thread for the onUI callbacks to run there.
     */
    private Handler mHandler = new LocalHandler();
    private volatile boolean mCanceled = false;

    /**
     * when request completed, this method will be called. but in main thread.
     * <p/>
     * <br/>
     * Be sure to handle the response result first if you use customized
     * response handler.
     *
     * @param response the content got from remote server
     */
    public final void onComplete(Object response) {
        // perform on http thread
        Object object = onCompleteProcess(response);
        // send a message to ui-thread to results
        Message.obtain(mHandler, MSG_COMPLETE, object).sendToTarget();
    }

    /**
     * called while request is completed. laying in complete procedure<br/>
     * DO NOT EXECUTE ANY UI TASK WHILE OVERRIDE THIS METHOD. ANY UNEXPECTED
     * RESULT WILL BE PRODUCED IF YOU POSTED. <p/> BE SURE RUN ON HTTP THREAD!!!
     */
    protected Object onCompleteProcess(Object response) {
        return response;
    }

    private void handleCompletion(Object response) {
        // Checked again on the main thread because a message sent after cancelRequest removed
        // pending ones would still be delivered.
        if (!isCanceled()) {
            onUIComplete(response);
        }
    }

    /**
     * called while request is completed. this method will be called in main
     * thread.
     */
    protected abstract void onUIComplete(Object response);

    /**
     * when http request exception occurred, this method will be called by main
     * thread.
     * <p/>
     * <br/>
     * DO NO DO ANY UI TASK HERE. YOUR UI HAVE BEEN DISPLAYED ON THE UI THREAD
     * WHILE YOU HANDLING IT.
     *
     * @param exception the exception that occurred while request executed. instance of
     *                  {@link RestException}, a subclass or wrapped exception of it.
     */
    public final void onException(RestException exception) {
        // Runs on the calling thread before the message is posted, so it is not skipped by
        // cancellation.
        onExceptionProcess(exception);
        // send a msg to ui-thread to results
        Message.obtain(mHandler, MSG_EXCEPTION, exception).sendToTarget();
    }

    /**
     * called while http aborted. laying in exception procedure<br/>
     * DO NOT EXECUTE ANY UI TASK WHILE OVERRIDE THIS METHOD. ANY UNEXPECTED
     * RESULT WILL BE PRODUCED IF YOU POSTED. <p/> BE SURE RUN ON HTTP THREAD!!!
     */
    protected void onExceptionProcess(RestException exception) {

    }

    private void handleException(RestException exception) {
        // if not canceled, let it done.
        if (!isCanceled()) {
            onUIException(exception);
        }

    }

    /**
     * this method will be called when the request and exception happen.
     */
    protected abstract void onUIException(RestException exception);

    /**
     * an indicator for user to known whether this request have been canceled or
     * not while the request is running.
     */
    public synchronized boolean isCanceled() {
        return mCanceled;
    }

    /**
     * cancel the request. request listener will not listen to the event after
     * this been called.   but the http request maybe won't be aborted while call this..
     */
    public synchronized void cancelRequest() {
        // The flag is set before pending messages are removed. Any message sent afterwards is then
        // dropped by the isCanceled check.
        mCanceled = true;
        // remove the pending msg
        mHandler.removeMessages(MSG_COMPLETE);
        mHandler.removeMessages(MSG_EXCEPTION);
    }


    /**
     * local handler to intereact with each client ...
     *
     */
    private class LocalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_COMPLETE:
                    handleCompletion(msg.obj);
                    break;
                case MSG_EXCEPTION:
                    // Only onException posts MSG_EXCEPTION, always carrying a RestException.
                    handleException((RestException) msg.obj);
                    break;
            }

        }
    }

}
