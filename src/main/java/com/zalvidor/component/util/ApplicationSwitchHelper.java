/*
 * Tracks whether the app is in the foreground from activity resume, pause and stop calls on one
 * shared instance, and tells an optional callback about each switch. Resume counts up and reports
 * foreground on the first resume after background. Pause counts down, and stop reports background
 * once no activity is left resumed.
 */
package com.zalvidor.component.util;

import android.app.Activity;

public class ApplicationSwitchHelper {

    private static final String TAG = "ApplicationSwitchHelper";

    private boolean mIsForeground = false;
    /**
     * Resumes minus pauses; it drops to 0 or below when no activity is resumed.
     */
    private int mResumed = 0;

    private ApplicationSwitchCallback mCallback;

    /**
     * To register the switch callback for the Activity onResume() and onPause()
     * @param callback
     */
    public void setApplicationSwitchCallback(ApplicationSwitchCallback callback) {
        mCallback = callback;
    }

    public void onActivityResume(Activity activity) {
        mResumed++;
        if (!mIsForeground) {
            mIsForeground = true;

            if (mCallback != null) {
                mCallback.onBringToForeground();
            }
        }
    }

    public void onActivityPause(Activity activity) {
        mResumed--;
        if (mIsForeground) {
        }
    }

    /**
     * The check runs at stop, not pause, so moving between two activities (pause A, resume B, stop
     * A) keeps the count at 1 and raises no callback.
     */
    public void onActivityStop(Activity activity) {
        if (0 >= mResumed && mIsForeground) {
            mIsForeground = false;

            if (mCallback != null) {
                mCallback.onMoveToBackground();
            }
        }
    }

    public interface ApplicationSwitchCallback {
        public void onBringToForeground();
        public void onMoveToBackground();
    }

    private volatile static ApplicationSwitchHelper sInstance;

    public static ApplicationSwitchHelper getInstance() {
        if (sInstance == null) {
            synchronized (ApplicationSwitchHelper.class) {
                if (sInstance == null) {
                    sInstance = new ApplicationSwitchHelper();
                }
            }
        }
        return sInstance;
    }

    private ApplicationSwitchHelper() {
    }
}
