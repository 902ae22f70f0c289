/*
 * Wraps AlarmManager to schedule and cancel broadcast PendingIntents. A daily repeating alarm
 * broadcasts ACTION_DATE_CHANGED starting from today's local midnight. One-shot alarms are keyed
 * by a request code and intent, and those same two values are needed later to check or cancel
 * them. Request code 0 is taken by the daily alarm and sits between the negative reserve range and
 * the positive base range.
 */
package com.zalvidor.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmUtils {
    public static final String ACTION_DATE_CHANGED = "com.zalvidor.ACTION.DATE_CHANGED";
    public static final String ACTION_TIME_CHANGED = "com.zalvidor.ACTION.TIME_CHANGED";

    public static final int REQUEST_REPEATING_DAILY = 0;

    public static final int REQUEST_RESERVE_MIN = Integer.MIN_VALUE;
    public static final int REQUEST_RESERVE_MAX = -1;
    public static final int REQUEST_BASE_MIN = 1;
    public static final int REQUEST_BASE_MAX = Integer.MAX_VALUE;

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static void setRepeatingDailyEnabled(Context context, boolean enabled) {
        AlarmManager am = getAlarmManager(context);
        Intent dateChangedIntent = new Intent(ACTION_DATE_CHANGED);
        // The same request code and an equal intent resolve to the same PendingIntent, so the
        // disable branch cancels exactly what the enable branch scheduled.
        PendingIntent pendingCheckDate = PendingIntent.getBroadcast(context,
                REQUEST_REPEATING_DAILY, dateChangedIntent, 0);
        if (enabled) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            // Today's midnight has already passed, so AlarmManager fires the first broadcast at
            // once and then every DAY milliseconds, waking the device.
            CalendarUtils.setFieldsOfDay(c, 0, 0, 0, 0);
            am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), CalendarUtils.DAY,
                    pendingCheckDate);
        } else {
            am.cancel(pendingCheckDate);
            // Cancelling the PendingIntent itself makes later FLAG_NO_CREATE lookups return null.
            pendingCheckDate.cancel();
        }
    }

    public static void setBroadcastAlarm(Context context, int requestCode, Intent intent,
            int flags,
            long triggerAtTime) {
        PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent, flags);
        AlarmManager am = getAlarmManager(context);
        // RTC does not wake a sleeping device, so delivery waits until the device is next awake.
        am.set(AlarmManager.RTC, triggerAtTime, pending);
    }

    public static boolean isBroadcastAlarmOn(Context context, int requestCode, Intent intent) {
        PendingIntent pending = PendingIntent
                .getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE);
        return (pending != null);
    }

    public static void cancelBroadcastAlarm(Context context, int requestCode, Intent intent) {
        // The existence check comes first so that the getBroadcast call below cannot create a
        // fresh PendingIntent just to cancel it.
        if (isBroadcastAlarmOn(context, requestCode, intent)) {
            PendingIntent pending = PendingIntent
                    .getBroadcast(context, requestCode, intent, 0);
            AlarmManager am = getAlarmManager(context);
            am.cancel(pending);
            pending.cancel();
        }
    }
}
