/*
 * Hosts a WebView page inside a pull-to-refresh wrapper, with a loading/error tip shown over it
 * until a page finishes loading. Once the activity is created and visible, the fragment builds the
 * page URL from its arguments plus fixed device and app parameters and loads it. The inner web
 * client handles navigation, SSL and load errors, and the inner chrome client tracks progress,
 * JavaScript alert and confirm dialogs, and full-screen custom views. The two clients and the
 * fragment share the empty view's tag, the last progress value and the view fields. Subclasses can
 * override the hook methods to handle URLs or SSL errors before the default handling runs, and can
 * register JavaScript interfaces before the clients are set.
 */
package com.zalvidor.component.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalvidor.component.R;
import com.zalvidor.component.activity.ActivityUtils;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.javascript.JSInterface;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.component.util.FragmentCompat;
import com.zalvidor.component.util.URLBuilder;
import com.zalvidor.util.ListUtils;
import com.zalvidor.widget.LoadingTip;
import com.zalvidor.widget.pulltorefresh.PtrWebView;
import com.zalvidor.widget.pulltorefresh.WebViewEx;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends BaseFragment {

    private static final String TAG = "WebViewFragment";
    /**
     * Sentinel stored as the empty view's tag when a load fails; Object.equals compares identity,
     * so only this exact instance marks the error state.
     */
    private static final Object RECEIVED_ERROR = new Object();

    public static final String ARG_URL = "url";
    public static final String ARG_URL_PARAMS = "params";
    public static final String ARG_URL_REFRESH ="refresh";

    private FrameLayout mRootView;
    private FrameLayout mWebLayout;
    public PtrWebView mPtrWebView;
    private WebViewEx mWebView;
    private LoadingTip mEmptyView;

    private List<JSInterface> mJSInterfaces = new ArrayList<>();

    /**
     * Progress from the previous onProgressChanged call, used to act only once when progress first
     * reaches 100.
     */
    private int mLastLoadingProgress;

    public WebViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When the view is recreated, the WebView from the earlier view is released before a new
        // one is inflated. The interface list is emptied because its entries were registered on
        // that old WebView and were already destroyed in onDestroyView.
        if (mWebView != null)
            mWebView.destroy();

        mJSInterfaces.clear();

        View root = inflater.inflate(R.layout.activity_webview, container, false);

        mRootView = (FrameLayout) root.findViewById(R.id.root_view);
        mWebLayout = (FrameLayout) root.findViewById(R.id.web_layout);

        mPtrWebView = (PtrWebView) root.findViewById(R.id.web_view);
        // Pull-to-refresh is turned off here; onRefreshComplete is still called at the end of each
        // load.
        mPtrWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPtrWebView.setPullToRefreshOverScrollEnabled(false);
        mWebView = mPtrWebView.getRefreshableView();


        initWebView();

        mEmptyView = (LoadingTip) root.findViewById(android.R.id.empty);
        // The tip starts visible so the user sees the loading state until the first load reaches
        // 100.
        mEmptyView.setVisibility(View.VISIBLE);

        View reloadButton = mEmptyView.findViewById(R.id.reload_when_error);
        if (reloadButton != null) {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    reloadAndUpdateViews();
                }
            });
        }

        return root;
    }

    protected void reloadAndUpdateViews() {
        // set progress bar
        mEmptyView.setLoadingState(LoadingTip.STATE_LOADING);
        mEmptyView.setOnClickListener(null);
        mEmptyView.setClickable(false);
        // The tip is made non-clickable while loading so a second tap cannot start another reload;
        // the web view stays hidden until a load completes without error.
        reload();
    }

    private void initWebView() {

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setJavaScriptEnabled(true);
        // Network images stay blocked until the chrome client sees progress 100 without an error,
        // so text loads first.
        webSettings.setBlockNetworkImage(true);

        // Runs before the clients are set, so any interface added here is present for the first
        // page load.
        onPrepareJavascriptInterfaces();

        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());

    }

    protected void onPrepareJavascriptInterfaces() {
        // user can override this to prepare js interfaces before initializing
        // webview
    }

    /**
     * Hook for subclasses: returning true stops the default handling in MyWebViewClient.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // for hooking method
        return false;
    }

    /**
     * Hook for subclasses: returning true means the subclass has dealt with the handler; the
     * client then skips its own SSL handling.
     */
    public boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // for hooking method
        return false;
    }

    /**
     * Needs mWebView to exist, so it is only valid from onPrepareJavascriptInterfaces or later.
     * Each interface is kept so onDestroyView can destroy it.
     */
    public void addJavascriptInterface(JSInterface jsi, String objectName) {
        mWebView.addJavascriptInterface(jsi, objectName);
        mJSInterfaces.add(jsi);
    }

    @Override
    protected void onActivityCreatedAndVisible() {
        super.onActivityCreatedAndVisible();
        String url = getFullUrl();
        // getFullUrl returns an empty string when the arguments or URL are missing, and then
        // nothing is loaded.
        if (!TextUtils.isEmpty(url))
            mWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        webViewOnResumeCompat();
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void webViewOnResumeCompat() {
        // WebView.onResume and onPause exist only from Honeycomb on, so older versions skip them.
        if (isHoneycomb()) {
            mWebView.onResume();
        }
    }

    private boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    @Override
    public void onPause() {
        super.onPause();
        webViewOnPauseCompat();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void webViewOnPauseCompat() {
        if (isHoneycomb()) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Interfaces are destroyed but stay in the list; onCreateView clears it when a new view is
        // built.
        for (JSInterface jsi : mJSInterfaces) {
            jsi.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The null check and reset stop a second destroy if onDestroy runs after the WebView was
        // already released.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    public WebViewEx getWebView() {
        return mWebView;
    }

    private String getFullUrl() {
        Bundle args = getArguments();
        if (args == null) {
            Log.w(TAG, "arguments is null.");
            return "";
        }

        String url = args.getString(ARG_URL);
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "EXTRA_URL is null or empty.");
            return "";
        }

        // Caller parameters from the params bundle are added first, then the fixed parameters from
        // makeStaticParams, all through URLBuilder.
        URLBuilder ub = new URLBuilder(getActivity()).setBaseUrl(url);
        Bundle bundle = args.getBundle(ARG_URL_PARAMS);
        if (bundle != null && !bundle.isEmpty())
            ub.appendParams(bundle);

        ub.appendParams(makeStaticParams());

        return ub.build().toString();
    }

    /**
     * Four fixed keys: app name, device id, version name and distribution channel. Subclasses can
     * override this to change what every loaded URL carries.
     */
    protected Bundle makeStaticParams() {
        Bundle staticParams = new Bundle();
        staticParams.putString("appname", "KLGAndroid");
        staticParams.putString("vid",AppUtils.getDeviceId(getActivity()));
        staticParams.putString("ver",AppUtils.getVersionName(getActivity()));
        staticParams.putString("hmsc",AppUtils.getDistributionChannel(getActivity()));
        return staticParams;
    }

    private boolean is3gPage(String url) {
        url = url.toLowerCase();
        if (url.indexOf("3g.zalvidor.com/") == 0 || url.indexOf("http://3g.zalvidor.com/") == 0) {
            return true;
        }
        return false;
    }

    public boolean shouldPostBackParams()
    {
        Bundle args = getArguments();
        if(args == null)
        {
            return false;
        }
        // getBoolean yields false when the key is absent, so this is true only when the refresh
        // flag was set to true.
        return Boolean.TRUE.equals(args.getBoolean(ARG_URL_REFRESH));
    }

    public void reload() {
        if (mWebView != null)
            mWebView.reload();
    }

    /**
     * Returns true when it consumed a back step in the page history, so a caller can skip its own
     * back handling; false once history is empty or the view is destroyed.
     */
    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return false;
    }

    private class MyWebViewClient extends NBSWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // callback for hooking
            boolean hooked = WebViewFragment.this.shouldOverrideUrlLoading(view, url);
            if (hooked)
                return true;

            // The scheme check is case-sensitive; any URL not starting with exactly these prefixes
            // is treated as an external link.
            boolean isUrlValid = (url.startsWith("http:") || url.startsWith("https:"));
            if (!isUrlValid) {
                // Other schemes are offered to installed apps through a chooser if any activity
                // resolves them; if none does, the link is dropped. Returning true in both cases
                // keeps the WebView from loading it.
                PackageManager pm = getActivity().getPackageManager();
                Intent viewPage = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                List<ResolveInfo> list = pm.queryIntentActivities(viewPage, 0);
                if (!ListUtils.isEmpty(list)) {
                    viewPage = Intent.createChooser(viewPage, null);
                    startActivity(viewPage);
                }

                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            boolean isHandled = WebViewFragment.this.onReceivedSslError(view, handler, error);
            if (isHandled) {
                Log.d(TAG, "onReceivedSslError: The SSL error is handled by a child fragment");
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The tag stops the progress handler from showing the page when this failed load
            // reaches 100; the next load below 100 clears it.
            mEmptyView.setTag(RECEIVED_ERROR);

            mPtrWebView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            // error state
            mEmptyView.setLoadingState(LoadingTip.STATE_FAILED);
        }

    }

    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        private boolean mStarted;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d(TAG, "Current Loading Progress: " + newProgress);

            // After onDestroy the WebView is null; progress state is reset so a later callback
            // does nothing.
            if (mWebView == null) {
                mLastLoadingProgress = 0;
                mStarted = false;
                return;
            }

            int oldProgress = mLastLoadingProgress;
            mLastLoadingProgress = newProgress;

            // Example: progress 10, 60, 100. At 10 the tip shows loading and mStarted is set, so
            // 60 changes nothing. At 100, with old progress 60, images are unblocked, the tip is
            // hidden and the page is shown. A repeated 100 is ignored because the old value is no
            // longer lower.
            if (newProgress < 100) {
                if (!mStarted) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setLoadingState(LoadingTip.STATE_LOADING);
                    mEmptyView.setOnClickListener(null);
                    mEmptyView.setClickable(false);
                    // Clearing the tag at the start of each load drops the error mark from the
                    // previous failed load.
                    mEmptyView.setTag(null);
                    mStarted = true;
                }
            } else if (oldProgress < newProgress) {
                if (!RECEIVED_ERROR.equals(mEmptyView.getTag())) {
                    view.getSettings().setBlockNetworkImage(false);
                    mEmptyView.setVisibility(View.GONE);

                    mPtrWebView.setVisibility(View.VISIBLE);

                    // After a successful load these two page functions are called by name.
                    mWebView.loadUrl("javascript:android_reload_action()");
                    mWebView.loadUrl("javascript:onInited()");
                }
                // mStarted is reset even after an error, so the next load shows the loading state
                // again.
                mStarted = false;
                mPtrWebView.onRefreshComplete();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            String confirm = getString(R.string.confirm);
            JsAlertDelegate listener = new JsAlertDelegate(result);
            // One delegate serves as click, cancel and dismiss listener, so the JsResult is
            // answered whichever way the dialog closes. Returning true tells the WebView the app
            // shows the dialog itself.
            showAlert(null, message, confirm, null, listener, listener, listener);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            String confirm = getString(R.string.confirm);
            String cancel = getString(R.string.cancel_2);
            JsAlertDelegate listener = new JsAlertDelegate(result);
            showAlert(null, message, confirm, cancel, listener, listener, listener);
            return true;
        }

        @Override
        public View getVideoLoadingProgressView() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            return inflater.inflate(R.layout.include_video_buffering, null);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
            // The orientation argument is ignored; handling goes through the two-argument form.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // Only one custom view is shown at a time; a second request is refused by telling its
            // callback it was hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            setFullScreenMode(true);

            // The custom view is added to the root layout and the web layout is hidden, so the
            // video fills the fragment while the WebView stays in place.
            mRootView.addView(view);
            mWebLayout.setVisibility(View.GONE);

            mCustomView = view;
            mCustomViewCallback = callback;
        }

        private void setFullScreenMode(boolean enabled) {
            final BaseActivity activity = getBaseActivity();
            ActivityUtils.setFullScreenMode(activity, enabled);
            // Entering full screen forces landscape; leaving it forces portrait, not the
            // orientation that was set before.
            activity.setRequestedOrientation(enabled ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            // Does nothing if no custom view is shown. Otherwise it notifies the callback, removes
            // the view and restores the web layout and screen mode.
            if (mCustomView != null) {
                if (mCustomViewCallback != null)
                    mCustomViewCallback.onCustomViewHidden();

                mCustomView.setVisibility(View.GONE);
                mRootView.removeView(mCustomView);

                mCustomView = null;
                mWebLayout.setVisibility(View.VISIBLE);

                setFullScreenMode(false);
            }
        }
    }

    /**
     * Answers a JsResult once only, no matter how many dialog events arrive.
     */
    private class JsAlertDelegate implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener,
            DialogInterface.OnDismissListener {
        private JsResult mResult;

        private boolean mConfirmOrCancel;

        public JsAlertDelegate(JsResult result) {
            mResult = result;
        }

        private void setResult(boolean confirm) {
            // A dialog usually fires dismiss after a button click; the flag makes that second
            // event a no-op. Example: positive click confirms and sets the flag, then dismiss
            // calls setResult(false) and is ignored.
            if (!mConfirmOrCancel) {
                if (confirm)
                    mResult.confirm();
                else
                    mResult.cancel();
                mConfirmOrCancel = true;
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Other button values (such as neutral) leave the result unanswered until cancel
                // or dismiss answers it with cancel.
                case DialogInterface.BUTTON_POSITIVE:
                    setResult(true);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    setResult(false);
                    break;
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {

            // Back press or outside touch cancels the dialog, and the page sees the confirm as
            // declined.
            setResult(false);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Covers a dialog closed without any button or cancel event, so the page script is
            // never left waiting.
            setResult(false);
        }
    }

    public boolean allowHandleUI() {
        return FragmentCompat.allowHandleUI(this);
    }
}
