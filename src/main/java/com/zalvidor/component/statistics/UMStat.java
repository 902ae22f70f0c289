/*
 * Adapts the IStatistics callbacks to Umeng's MobclickAgent through one shared instance that is
 * created on first use. onCreate turns off automatic activity-duration tracking and fetches online
 * config. Page timing comes from the explicit page start and end calls, and onDestroy reports the
 * process kill.
 */
package com.zalvidor.component.statistics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

public class UMStat implements IStatistics {

    private UMStat(Context context) {
    }

    public static volatile UMStat sInstance;

    /**
     * Double-checked locking on the volatile field builds the instance at most once; later calls
     * ignore their context.
     */
    public static UMStat getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UMStat.class) {
                if (sInstance == null) {
                    sInstance = new UMStat(context);
                }
            }
        }
        return sInstance;
    }


    @Override
    public void onCreate(Context context) {
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(context);
    }

    @Override
    public void bindJSInterface(Context context, WebView webView, WebViewClient client, WebChromeClient chromeClient) {
        // The created object is discarded at once; unlike BaiduStat, this path takes the
        // WebChromeClient and ignores the WebViewClient.
        new MobclickAgentJSInterface(context, webView, chromeClient);
    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onPageStart(Context context, String page) {
        // Only the page name is passed; the context does not reach MobclickAgent.
        MobclickAgent.onPageStart(page);
    }

    @Override
    public void onPageEnd(Context context, String page) {
        MobclickAgent.onPageEnd(page);
    }

    @Override
    public void onDestroy(Context context) {
        MobclickAgent.onKillProcess(context);
    }
}
