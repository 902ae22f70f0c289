/*
 * Opens web pages in a WebView screen that hosts WebFragment. The static startActivity overloads
 * pack the URL, title and parameter bundle into the launch intent, and finish can send the user on
 * to the home screen.
 */
package com.zalvidor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.component.activity.WebViewActivity;
import com.zalvidor.component.fragment.WebViewFragment;

public class WebActivity extends WebViewActivity {

    /** 启动活动后，返回首页 */
    public static final String EXTRA_START_HOME = "com.zalvidor.EXTRA.start_to_home";
    private static final String TAG = "WebActivity";
    /** 是否返回首页 */
    private boolean should_start_to_home;

    /**
     * Opens a web page.
     * 
     * @param context
     * @param url 要加载的Url
     */
    public static void startActivity(Context context, String url) {
        startActivity(context, url, null);
    }

    /**
     * Opens a web page.
     * 
     * @param context
     * @param url
     * @param title 新窗口的标题
     */
    public static void startActivity(Context context, String url, String title) {
        startActivity(context, url, title, null);
    }

    /**
     * Opens a web page.
     * 
     * @param context
     * @param url
     * @param title
     * @param params
     */
    public static void startActivity(Context context, String url, String title, Bundle params) {
        // An empty or null URL only logs a warning and starts nothing.
        if (TextUtils.isEmpty(url)) {

            Log.w(TAG, "the url parameter is null or empty.");
            return;
        }

        // None of these helpers set EXTRA_START_HOME, so a caller that wants the return to home
        // must build the intent itself.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("com.zalvidor.EXTRA.URL", url);
        intent.putExtra("com.zalvidor.EXTRA.TITLE", title);
        intent.putExtra("com.zalvidor.EXTRA.PARAMS", params);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation and false when absent, so a plain launch finishes normally.
        should_start_to_home = getIntent().getBooleanExtra(EXTRA_START_HOME, false);
    }

    @Override
    protected WebViewFragment onCreateFragment() {
        return new WebFragment();
    }

    @Override
    public void finish() {
        if (should_start_to_home) {
            // The home screen is started before super.finish, so it opens as this screen closes.
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        super.finish();
    }
}
