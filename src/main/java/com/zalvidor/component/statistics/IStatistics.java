/*
 * Lifecycle and page-tracking callbacks that each analytics backend implements; MobStatService
 * forwards every event to the registered implementations, and BaiduStat and UMStat map them onto
 * their SDKs.
 */
package com.zalvidor.component.statistics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Define stat interface
 */
public interface IStatistics {

    public void onCreate(Context context);
    public void bindJSInterface(Context context, WebView webView, WebViewClient client, WebChromeClient chromeClient);
    public void onResume(Context context);
    public void onPause(Context context);
    public void onPageStart(Context context, String page);
    public void onPageEnd(Context context, String page);
    public void onDestroy(Context context);
}
