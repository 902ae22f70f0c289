/*
 * Switches an activity between full-screen and normal display by hiding or showing the action bar
 * and setting or clearing the window's FLAG_FULLSCREEN bit.
 */
package com.zalvidor.component.activity;

import android.view.Window;
import android.view.WindowManager;

public class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    /**
     * 切换全屏显示模式和正常的模式
     */
    public static void setFullScreenMode(BaseActivity activity, boolean isFullScreen) {
        if (isFullScreen) {
            ActionBarCompat.hide(activity);
            requestFullScreenWindow(activity);
        } else {
            ActionBarCompat.show(activity);
            requestNormalWindow(activity);
        }
    }

    public static void requestFullScreenWindow(BaseActivity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Only the fullscreen bit is added to the current flags; setAttributes is what applies the
        // changed params to the window.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(attrs);
    }

    public static void requestNormalWindow(BaseActivity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Clears only the fullscreen bit and leaves the other window flags as they were.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(attrs);
    }
}
