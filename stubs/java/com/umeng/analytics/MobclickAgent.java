// Stand-in for the Umeng analytics agent: sends nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Empty bodies, unlike Umeng's agent, which records sessions.
 */
public class MobclickAgent {

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onKillProcess(Context context) {
    }
}
