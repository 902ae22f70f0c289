/*
 * Exposes a JavaScript bridge that lets a web page control the screen hosting it: title, left and
 * right action bar buttons, top tabs, pull-to-refresh, the video URL, the result returned to the
 * caller, and opening further web pages. Most methods hop onto the UI thread and then call the
 * fragment's onActivityResult directly with one of the REQUEST_* codes and an Intent carrying
 * EXTRA_* values, so the fragment dispatches these as if they were activity results. Several
 * methods use the activity's own launching Intent as that carrier, so their extras stay on it
 * between calls. REQUEST_BACK_PARAMS is also the code other bridges use when they launch screens.
 */
package com.zalvidor.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.WebFragment;
import com.zalvidor.component.activity.ActionBarCompat;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.fragment.WebViewFragment;
import com.zalvidor.component.javascript.JSInterface;
import com.zalvidor.util.ImageUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class WebPage extends JSInterface {
    /**
     * The 16384 to 16391 group never goes to a launched activity; these codes are passed straight
     * to the fragment's onActivityResult by the methods below. REQUEST_BACK_PARAMS marks launches
     * whose result may carry EXTRA_BACK_PARAMS.
     */
    public static final int REQUEST_BACK_PARAMS = 8193;
    public static final int REQUEST_SET_VIDEO_URL = 12288;
    public static final int REQUEST_NAVIGATE_UP_CALLBACK = 16384;
    public static final int REQUEST_RIGHT_ACTION_CALLBACK = 16385;
    public static final int REQUEST_RIGHT_ACTION_TITLE = 16386;
    public static final int REQUEST_RIGHT_ACTION_ICON = 16387;
    public static final int REQUEST_RIGHT_ACTION_ENABLED = 16388;
    public static final int REQUEST_SET_ACTION_TABS = 16389;
    public static final int REQUEST_SET_CURRENT_ACTION_TAB = 16390;
    public static final int REQUEST_SET_LOAD_FINISHED = 16391;

    public static final String EXTRA_BACK_PARAMS = "com.zalvidor.EXTRA.BACK_PARAMS";

    /**
     * These keys are joined with no dot, so this one is literally "com.zalvidor.EXTRAJS_CALLBACK",
     * unlike EXTRA_BACK_PARAMS; any reader of these extras must use the same constants.
     */
    public static final String EXTRA_JS_CALLBACK = "com.zalvidor.EXTRA" + "JS_CALLBACK";

    public static final String EXTRA_CURRENT_READY_PAGE_INDEX = "com.zalvidor.EXTRA" + "CURRENT_READY_PAGE_INDEX";
    public static final String EXTRA_ACTION_TABS_JS_CALLBACK = "com.zalvidor.EXTRA" + "ACTION_TABS_JS_CALLBACK";
    public static final String EXTRA_ACTION_TABS = "com.zalvidor.EXTRA" + "ACTION_TABS";
    public static final String EXTRA_CURRENT_ACTION_TAB = "com.zalvidor.EXTRA" + "CURRENT_ACTION_TAB";
    public static final String EXTRA_RIGHT_ACTION_TITLE = "com.zalvidor.EXTRA" + "RIGHT_ACTION_TITLE";
    public static final String EXTRA_RIGHT_ACTION_ICON = "com.zalvidor.EXTRA" + "RIGHT_ACTION_ICON";
    public static final String EXTRA_RIGHT_ACTION_ENABLED = "com.zalvidor.EXTRA" + "RIGHT_ACTION_ENABLED";

    /**
     * Name of the page's refresh callback; it stays null until SetTopPullCallBack writes it on the
     * UI thread, and it is public so the fragment can read it.
     */
    public String pullToRefreshCallBack;

    public WebPage(WebViewFragment fragment, WebView webView) {
        super(fragment, webView);
    }

    /**
     * Stores the callback and then starts a pull from the top, but only when the host fragment is
     * a WebFragment.
     */
    @JavascriptInterface
    public void SetTopPullCallBack(final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pullToRefreshCallBack = callback;
                WebViewFragment fragment = getFragment();
                if (fragment instanceof WebFragment) {
                    ((WebFragment) fragment).pullFromStart();
                }
            }
        });
    }

    /**
     * Not annotated for JavaScript, so the page cannot call it; it runs the named page function
     * with no argument through javascriptCallback.
     */
    public void TopPullJavascriptCallback(String callback) {
        javascriptCallback(callback, null);
    }

    /**
     * Ends the refresh indicator on the WebFragment's pull-to-refresh view; other fragment types
     * are left alone.
     */
    @JavascriptInterface
    public void TopPullFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewFragment fragment = getFragment();
                if (fragment instanceof WebFragment) {
                    ((WebFragment) fragment).mPtrWebView.onRefreshComplete();
                }
            }
        });
    }

    @JavascriptInterface
    public void Reload() {
        reload();
    }

    /**
     * Overload that opens the page with an empty title.
     */
    @JavascriptInterface
    public void Open(String url) {
        Open(url, "");
    }

    /**
     * Opens the URL in a new WebActivity with REQUEST_BACK_PARAMS, so a value that page passes to
     * SetBackParams comes back as the result.
     */
    @JavascriptInterface
    public void Open(String url, String title) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("com.zalvidor.EXTRA.URL", url);
        intent.putExtra("com.zalvidor.EXTRA.TITLE", title);
        startActivityForResult(intent, REQUEST_BACK_PARAMS);
    }

    @JavascriptInterface
    public void SetTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().setTitle(title);
            }
        });
    }

    /**
     * Overload that selects tab 0.
     */
    @JavascriptInterface
    public void SetTopTab(final String tabs, final String callback) {
        SetTopTab(tabs, callback, 0);
    }

    /**
     * The tabs string and callback name are passed through unparsed; the fragment handles
     * REQUEST_SET_ACTION_TABS and interprets them.
     */
    @JavascriptInterface
    public void SetTopTab(final String tabs, final String callback, final int current) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_ACTION_TABS, tabs);
                intent.putExtra(EXTRA_ACTION_TABS_JS_CALLBACK, callback);
                intent.putExtra(EXTRA_CURRENT_ACTION_TAB, current);
                getFragment().onActivityResult(REQUEST_SET_ACTION_TABS, Activity.RESULT_OK, intent);
            }
        });
    }

    @JavascriptInterface
    public void SetTopTabIndex(final int current) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CURRENT_ACTION_TAB, current);
                getFragment().onActivityResult(REQUEST_SET_CURRENT_ACTION_TAB, Activity.RESULT_OK, intent);
            }
        });
    }

    @JavascriptInterface
    public void SetLoadFinished(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CURRENT_READY_PAGE_INDEX, index);
                getFragment().onActivityResult(REQUEST_SET_LOAD_FINISHED, Activity.RESULT_OK, intent);
            }
        });
    }

    /**
     * Unlike most methods here this runs on the calling thread. It stores content on the
     * activity's launching Intent and sets it as the result, so a caller that used
     * REQUEST_BACK_PARAMS gets it when this screen finishes; a later call overwrites the earlier
     * value.
     */
    @JavascriptInterface
    public void SetBackParams(String content) {
        BaseActivity activity = getActivity();
        Intent data = activity.getIntent();
        data.putExtra(EXTRA_BACK_PARAMS, content);
        activity.setResult(Activity.RESULT_OK, data);
    }

    @JavascriptInterface
    public void SetVideoURL(String videoUrl) {
        // The Intent is built on the calling thread, and only its delivery to the fragment waits
        // for the UI thread.
        final Intent data = new Intent();
        data.setData(Uri.parse(videoUrl));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFragment().onActivityResult(REQUEST_SET_VIDEO_URL, Activity.RESULT_OK, data);
            }
        });
    }

    @JavascriptInterface
    public void Close() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        });
    }

    /**
     * Only "0" shows the back button; any other value, null included, hides it.
     */
    @JavascriptInterface
    public void LeftBtnHide(final String hide) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionBarCompat.setDisplayHomeAsUpEnabled(getActivity(), "0".equals(hide));
            }
        });
    }

    /**
     * As with LeftBtnHide, "0" shows the action bar and any other value hides it.
     */
    @JavascriptInterface
    public void TitleHide(final String hide) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("0".equals(hide)) {
                    ActionBarCompat.show(getActivity());
                } else {
                    ActionBarCompat.hide(getActivity());
                }
            }
        });
    }

    private boolean isUrl(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            result = url.startsWith("http://") || url.startsWith("https://");
        }
        return result;
    }

    /**
     * A URL is loaded as an image asynchronously, with an ellipsis shown as the indicator while it
     * loads; other text is set as the indicator directly. Each image callback checks allowHandleUI
     * before touching the action bar.
     */
    @JavascriptInterface
    public void LeftBtnTitleSet(final String strData) {
        if (isUrl(strData)) {
            ImageUtils.load(strData, null, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String uri, View view) {
                    if (allowHandleUI()) {
                        ActionBarCompat.setHomeAsUpIndicator(getActivity(), 0, R.string.ellipsis);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (allowHandleUI()) {
                        BaseActivity activity = getActivity();
                        Resources resources = activity.getResources();
                        BitmapDrawable drawable = new BitmapDrawable(resources, loadedImage);
                        // Bounds set to the bitmap's intrinsic size.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        ActionBarCompat.setHomeAsUpIndicator(activity, drawable);
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActionBarCompat.setHomeAsUpIndicator(getActivity(), null, strData);
                }
            });
        }
    }

    /**
     * The callback goes onto the activity's launching Intent under EXTRA_JS_CALLBACK, the same key
     * RightBtnCallBack uses, so the fragment must read it while handling this request code before
     * the other call overwrites it.
     */
    @JavascriptInterface
    public void LeftBtnCallBack(final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = getActivity().getIntent();
                intent.putExtra(EXTRA_JS_CALLBACK, callback);
                getFragment().onActivityResult(REQUEST_NAVIGATE_UP_CALLBACK, Activity.RESULT_OK, intent);
            }
        });
    }

    /**
     * The right button is enabled only when hide is "0".
     */
    @JavascriptInterface
    public void RightBtnHide(final String hide) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = getActivity().getIntent();
                intent.putExtra(EXTRA_RIGHT_ACTION_ENABLED, "0".equals(hide));
                getFragment().onActivityResult(REQUEST_RIGHT_ACTION_ENABLED, Activity.RESULT_OK, intent);
            }
        });
    }

    /**
     * Title and icon exclude each other: the extra not being set is removed first, so the Intent
     * holds only the latest kind, and a URL selects the icon path.
     */
    @JavascriptInterface
    public void RightBtnTitleSet(final String strData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseFragment fragment = getFragment();
                Intent data = getActivity().getIntent();
                int request;
                if (isUrl(strData)) {
                    data.removeExtra(EXTRA_RIGHT_ACTION_TITLE);
                    data.putExtra(EXTRA_RIGHT_ACTION_ICON, strData);
                    request = REQUEST_RIGHT_ACTION_ICON;
                } else {
                    data.removeExtra(EXTRA_RIGHT_ACTION_ICON);
                    data.putExtra(EXTRA_RIGHT_ACTION_TITLE, strData);
                    request = REQUEST_RIGHT_ACTION_TITLE;
                }
                fragment.onActivityResult(request, Activity.RESULT_OK, data);
            }
        });
    }

    @JavascriptInterface
    public void RightBtnCallBack(final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = getActivity().getIntent();
                intent.putExtra(EXTRA_JS_CALLBACK, callback);
                getFragment().onActivityResult(REQUEST_RIGHT_ACTION_CALLBACK, Activity.RESULT_OK, intent);
            }
        });
    }

    /**
     * Nothing is held that needs releasing when the host is destroyed.
     */
    @Override
    protected void onDestroy() {

    }
}
