/*
 * Picks notification resources: the default notification sound URI, and a small-icon drawable id
 * looked up by resource name, with the bundled logo as the last fallback.
 */
package com.zalvidor.component.util;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zalvidor.component.R;
import com.zalvidor.util.ResourceUtils;

public class NotificationResourceCompat {

    private static final String TAG = "NotificationCompat";

    /**
     * The utility to compat with the all version of Android.
     * @param context
     * @return
     */
    public static Uri getDefaultRingtoneUri(Context context) {
        Uri defaultRingtone = Settings.System.DEFAULT_NOTIFICATION_URI;
        // RingtoneManager is asked for the actual default notification sound only when the
        // Settings constant is null.
        if (null == defaultRingtone) {
            defaultRingtone = RingtoneManager.getActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION);
        }
        return defaultRingtone;
    }

    /**
     * @param context
     * @return The small icon resource of the system notification.
     */
    public static int getIconResource(Context context) {
        // Both ids are compared with 0 below, which the code treats as "resource not found".
        int smallIcon = ResourceUtils.getIdentifier(context, "notification_icon", "drawable");
        int smallIcon2 = ResourceUtils.getIdentifier(context, "notification_icon_v21", "drawable");
        // The v21 icon wins only when the app targets Lollipop or later, the device runs Lollipop
        // or later, and that icon exists; for example, targeting 19 on a level-23 device keeps
        // "notification_icon".
        if (AppUtils.getTargetSDK(context) >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && smallIcon2 != 0) {
            smallIcon = smallIcon2;
        }
        if (smallIcon == 0) {
            smallIcon = R.drawable.logo;
        }
        return smallIcon;
    }
}
