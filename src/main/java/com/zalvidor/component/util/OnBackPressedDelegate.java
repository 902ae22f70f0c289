/*
 * Makes exiting take two back presses within a time window. The first press shows the
 * "toast_on_back_pressed" toast and stores the time; a second press in time calls backPressed. The
 * window is static and shared by every instance.
 */
package com.zalvidor.component.util;

import android.content.Context;

import com.zalvidor.util.ResourceUtils;

import java.util.Calendar;

public abstract class OnBackPressedDelegate {

    private static final String TAG = "OnBackPressedDelegate";

    private static final long DEFAULT_ELAPSE_MILLIS_EXIT = 2000;
    private static long sElapseMillisExit = DEFAULT_ELAPSE_MILLIS_EXIT;

    private long mLastTime;
    private Context mContext;

    public OnBackPressedDelegate(Context context) {
        mContext = context;
    }

    /**
     * It should be called in onBackPressed().
     */
    public final void onBackPressed() {
        long now = Calendar.getInstance().getTimeInMillis();
        // With the 2000 ms default, presses at t=0 and t=1500 exit; at t=0 and t=2500 the second
        // press shows the toast again and restarts the window.
        if (now - mLastTime < sElapseMillisExit) {
            backPressed();
        } else {
            int strId = ResourceUtils.getStringResource(mContext, "toast_on_back_pressed");
            UIUtils.showToast(mContext, strId);
            mLastTime = now;
        }
    }

    /**
     * The interface to do the back press event handle.
     */
    protected abstract void backPressed();

    /**
     * @param elapseMillis
     */
    public static void setElapseMillisExit(long elapseMillis) {
        sElapseMillisExit = elapseMillis;
    }
}
