/*
 * Adapts the IStatistics callbacks to Baidu's StatService through one shared instance that is
 * created on first use. Resume, pause, page start and page end go straight to the matching
 * StatService calls. The JS bridge passes the WebViewClient but not the WebChromeClient. Create
 * and destroy do nothing.
 */
package com.zalvidor.component.statistics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;

public class BaiduStat implements IStatistics {

    public static volatile BaiduStat sInstance;

    /**
     * Double-checked locking on the volatile field creates the instance at most once, so only the
     * first caller's context reaches the constructor.
     */
    public static BaiduStat getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BaiduStat.class) {
                if (sInstance == null) {
                    sInstance = new BaiduStat(context);
                }
            }
        }
        return sInstance;
    }

    private BaiduStat(Context context) {
    }

    @Override
    public void onCreate(Context context) {
    }

    @Override
    public void bindJSInterface(Context context, WebView webView, WebViewClient client, WebChromeClient chromeClient) {
        StatService.bindJSInterface(context, webView, client);
    }

    @Override
    public void onResume(Context context) {
        StatService.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        StatService.onPause(context);
    }

    @Override
    public void onPageStart(Context context, String page) {
        StatService.onPageStart(context, page);
    }

    @Override
    public void onPageEnd(Context context, String page) {
        StatService.onPageEnd(context, page);
    }

    @Override
    public void onDestroy(Context context) {
    }
}
