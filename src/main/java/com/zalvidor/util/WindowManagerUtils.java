/*
 * Reads the activity's default display size in pixels into a new Point.
 */
package com.zalvidor.util;

import android.app.Activity;
import android.graphics.Point;

public class WindowManagerUtils {

    public static Point getDisplaySize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
