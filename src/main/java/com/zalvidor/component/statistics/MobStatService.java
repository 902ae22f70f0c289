/*
 * Static registry that forwards each lifecycle and page event to every registered IStatistics
 * backend, in registration order. Every method is synchronized on the class and first creates the
 * list if needed, so events sent before any register reach no one. The list is an ArrayList with
 * no duplicate check, so a backend registered twice receives each event twice.
 */
package com.zalvidor.component.statistics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class MobStatService {

    /**
     * Created on first use by ensureList and touched only inside static synchronized methods, so
     * the class lock guards it.
     */
    private static List<IStatistics> sStatList;

    private MobStatService() {
    }

    private static void ensureList() {
        if (sStatList == null) {
            sStatList = new ArrayList<IStatistics>();
        }
    }

    public static synchronized void register(IStatistics statistics) {
        ensureList();
        sStatList.add(statistics);
    }

    /**
     * Removes only the first entry equal to the argument; unregistering a backend that was never
     * added leaves the list unchanged.
     */
    public static synchronized void unregister(IStatistics statistics) {
        ensureList();
        sStatList.remove(statistics);
    }

    public static synchronized void onCreate(Context context) {
        ensureList();
        // Backends must not register or unregister from inside a callback: the class lock is
        // reentrant, so the list would change mid-loop and the iterator would throw.
        for (IStatistics statistics : sStatList) {
            statistics.onCreate(context);
        }
    }

    public static synchronized void bindJSInterface(Context context, WebView webView, WebViewClient client, WebChromeClient chromeClient) {
        ensureList();
        for (IStatistics statistics : sStatList) {
            statistics.bindJSInterface(context, webView, client, chromeClient);
        }
    }

    public static synchronized void onResume(Context context) {
        ensureList();
        for (IStatistics statistics : sStatList) {
            statistics.onResume(context);
        }
    }

    public static synchronized void onPause(Context context) {
        ensureList();
        for (IStatistics statistics : sStatList) {
            statistics.onPause(context);
        }
    }

    public static synchronized void onPageStart(Context context, String page) {
        ensureList();
        for (IStatistics statistics : sStatList) {
            statistics.onPageStart(context, page);
        }
    }

    public static synchronized void onPageEnd(Context context, String page) {
        ensureList();
        for (IStatistics statistics : sStatList) {
            statistics.onPageEnd(context, page);
        }
    }

    public static synchronized void onDestroy(Context context) {
        ensureList();
        for (IStatistics statistics : sStatList) {
            statistics.onDestroy(context);
        }
    }

}
