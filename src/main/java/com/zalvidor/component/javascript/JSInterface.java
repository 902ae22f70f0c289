/*
 * Lets page JavaScript drive the host WebView and fragment. UI actions such as loading a URL,
 * reloading or starting an activity are not run directly: they are posted as messages to a handler
 * on the activity's main looper. LocalHandler drops everything while allowHandleUI() is false.
 * Otherwise it passes each message to the UIHandler base and then to handleMessage, which acts on
 * the WebView or fragment. javascriptCallback turns a value into a javascript: URL that goes
 * through the same queue, and destroy() finishes by calling the subclass's onDestroy.
 */
package com.zalvidor.component.javascript;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.activeandroid.util.Log;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.fragment.WebViewFragment;
import com.zalvidor.component.util.UIHandler;
import com.zalvidor.util.JSONUtils;

/**
 * @project The javascript callback interface.
 */
public abstract class JSInterface {

    private static final String TAG = "BaseInterface";

    /**
     * 加载URL.
     */
    private static final int MSG_LOAD_URL = -1;
    /**
     * 重新加载URL;
     */
    private static final int MSG_RELOAD = MSG_LOAD_URL - 1;
    /**
     * 启动Activity.
     */
    private static final int MSG_START_ACTIVITY = MSG_RELOAD - 1;
    /**
     * 启动Activity并获得返回结果.
     */
    private static final int MSG_START_ACTIVITY_FOR_RESULT = MSG_START_ACTIVITY - 1;

    private final BaseActivity mActivity;
    private final WebViewFragment mFragment;
    private final WebView mWebView;

    /**
     * Bound to the activity's main looper, so queued actions run on the UI thread whatever thread
     * calls loadUrl or startActivity.
     */
    private final Handler mHandler;

    public JSInterface(WebViewFragment fragment, WebView webView) {
        // The fragment must already be attached to a BaseActivity here, since its main looper is
        // read a few lines below.
        mActivity = (BaseActivity) fragment.getActivity();
        mFragment = fragment;
        mWebView = webView;

        mHandler = new LocalHandler(fragment, mActivity.getMainLooper());
    }

    protected void runOnUiThread(Runnable r) {
        mHandler.post(r);
    }

    /**
     * 回调javascript函数
     *
     * @param jsFunc
     *            the javascript function
     * @param obj
     *            the object
     */
    protected void javascriptCallback(String jsFunc, Object obj) {
        // The object is converted with JSONUtils.toJson and passed on as the argument text.
        javascriptCallback(jsFunc, JSONUtils.toJson(obj));
    }

    /**
     * 回调javascript函数
     *
     * @param jsFunc
     *            the javascript function
     * @param json
     *            the json string
     */
    protected void javascriptCallback(String jsFunc, String json) {
        // For example jsFunc "onLoad" with json {"id":1} gives javascript:onLoad({"id":1}). The
        // JSON is inserted as is, so it must be a valid JavaScript expression.
        String url = String.format("javascript:%s(%s)", jsFunc, json);
        loadUrl(url);
    }

    protected abstract void onDestroy();

    protected void loadUrl(String url) {
        mHandler.obtainMessage(MSG_LOAD_URL, url).sendToTarget();
    }

    protected void reload() {
        mHandler.sendEmptyMessage(MSG_RELOAD);
    }

    protected void startActivity(Intent intent) {
        mHandler.obtainMessage(MSG_START_ACTIVITY, intent).sendToTarget();
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        // The request code travels in arg1; arg2 is unused.
        mHandler.obtainMessage(MSG_START_ACTIVITY_FOR_RESULT, requestCode, 0, intent).sendToTarget();
    }

    /**
     * Both WebView variants only delegate to the plain start methods.
     */
    protected void startWebViewActivity(Intent intent) {
        startActivity(intent);
    }

    protected void startWebViewActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Runs from LocalHandler.handleMessage after the UIHandler base has seen the message. It
     * repeats the allowHandleUI check and ignores codes it does not know.
     */
    @Deprecated
    public void handleMessage(Message msg) {
        if (!allowHandleUI()) {
            Log.w(TAG, "The WebViewFragment is not attached to an Activity...");
            return;
        }

        switch (msg.what) {
        case MSG_LOAD_URL:
            mWebView.loadUrl(msg.obj.toString());
            break;

        case MSG_RELOAD:
            mWebView.reload();
            break;

        case MSG_START_ACTIVITY:
            mFragment.startActivity((Intent) msg.obj);
            break;

        case MSG_START_ACTIVITY_FOR_RESULT:
            mFragment.startActivityForResult((Intent) msg.obj, msg.arg1);
            break;

        default:
            break;
        }
    }

    /**
     * Removes queued messages with code 0, then calls the subclass's onDestroy.
     */
    public void destroy() {
        mHandler.removeMessages(0);
        onDestroy();
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    public WebViewFragment getFragment() {
        return mFragment;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean allowHandleUI() {
        // False when there is no fragment or the fragment refuses UI work. LocalHandler then drops
        // messages with a warning instead of keeping them for later.
        return mFragment != null && mFragment.allowHandleUI();
    }

    private class LocalHandler extends UIHandler<WebViewFragment> {

        public LocalHandler(WebViewFragment target, Looper looper) {
            super(target, looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Because the check is in dispatchMessage, Runnables posted by runOnUiThread are
            // dropped as well as messages.
            if (!allowHandleUI()) {
                Log.w(TAG, "The WebViewFragment is not attached to an Activity...");
                return;
            }

            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            // The UIHandler base handles the message first, then this class's handleMessage
            // performs the built-in actions.
            super.handleMessage(msg);

            // Deprecated
            JSInterface.this.handleMessage(msg);
        }
    }
}
