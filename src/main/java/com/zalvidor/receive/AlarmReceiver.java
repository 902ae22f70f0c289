/*
 * Schedules local reminder notifications through the alarm manager and keeps a persisted
 * AlarmNotify record for each pending one, keyed by its integer code. A reminder is started with
 * createAction followed by create, which arms the alarm and saves the record. onReceive posts the
 * notification when the alarm fires and then removes the record. destroy cancels a reminder and
 * removes its record, and check and obtain look records up. refresh re-arms the stored records on
 * the same calendar day but clears them all on the first call of a new day.
 */
package com.zalvidor.receive;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import cn.sharesdk.R;

import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.util.NotificationResourceCompat;
import com.zalvidor.model.common.AlarmNotify;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述：定时提醒通知
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String ACTION_REMIND = "com.zalvidor.action.alarm_receiver";
    private static final String EXTRA_CODE = "com.zalvidor.receiver.alarm_code";
    private static final String EXTRA_TITLE = "com.zalvidor.receiver.alarm_title";
    private static final String EXTRA_CONTENT = "com.zalvidor.receiver.alarm_content";

    /**
     * The stored "cache" value is the last day seen, as yyyy-MM-dd. When it differs from today,
     * including the first call when it defaults to an empty string, every AlarmNotify record is
     * cleared and today is saved. Otherwise each record is re-armed at its saved absolute time.
     * Any failure is printed and skipped.
     */
    public static void refresh(Context context) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        SharedPreferences shared = context.getSharedPreferences("shared_alarm_receiver", Context.MODE_PRIVATE);
        String exist =  shared.getString("cache", "");
        Date date = new Date(System.currentTimeMillis());

        if (!exist.equals(formater.format(date))){
            try {
                ModelUtils.list(AlarmNotify.class, null);
                ModelUtils.clear(AlarmNotify.class);
                shared.edit().putString("cache", formater.format(date)).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            try {
                List<AlarmNotify> result = ModelUtils.list(AlarmNotify.class, null);
                for (AlarmNotify notify : result) {
                    // The code is the PendingIntent request code, so re-arming replaces any alarm
                    // already set for that code instead of adding a second one.
                    Intent intent = AlarmReceiver.createAction(notify.code, notify.title, notify.content);
                    AlarmReceiver.createCache(context, notify.code, intent, notify.time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_REMIND)) {
            // A missing code defaults to 0, which is also the notification id and the record key
            // used below.
            int code = intent.getIntExtra(EXTRA_CODE, 0);
            String title = intent.getStringExtra(EXTRA_TITLE);
            String content = intent.getStringExtra(EXTRA_CONTENT);

            Intent open = new Intent(context, HomeActivity.class);
            // The request code keeps one content PendingIntent per reminder, and
            // FLAG_CANCEL_CURRENT replaces an older one with the same code.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, code, open, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(NotificationResourceCompat.getIconResource(context));
            builder.setTicker(context.getString(R.string.app_name));
            // A when value of 0 sets the notification's timestamp to the epoch instead of the
            // current time.
            builder.setWhen(0);
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);

            if (title != null) {
                builder.setContentTitle(title);
            }
            if (content != null) {
                builder.setContentText(content);
            }

            builder.setContentIntent(pendingIntent);
            Notification notify = builder.build();

            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            // Posting with the reminder code as the id replaces an earlier notification that has
            // the same code.
            manager.notify(code, notify);

            // The record is deleted only after posting, so check reports the reminder as pending
            // until it has fired.
            AlarmNotify cache = obtain(code);
            if (cache != null) {
                cache.delete();
            }
        }
    }

    /**
     * Empty titles or contents are left out, so onReceive reads null for them and skips that
     * field.
     */
    public static Intent createAction(int code, String title, String content) {
        Intent intent = new Intent(ACTION_REMIND);
        intent.putExtra(EXTRA_CODE, code);

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra(EXTRA_CONTENT, content);
        }

        return intent;
    }

    /**
     * time is a delay in milliseconds, not an absolute time. For example, calling at T with 60000
     * fires at T+60000, and that absolute value is what gets stored for refresh. The alarm is
     * armed before the record is saved, so a failed save leaves the alarm set but not persisted.
     */
    public static void create(Context context, Intent intent, long time) {
        int code = intent.getIntExtra(EXTRA_CODE, 0);
        long date = System.currentTimeMillis() + time;

        createCache(context, code, intent, date);

        try {
            AlarmNotify cache = new AlarmNotify();
            cache.code = code;
            cache.time = date;
            cache.title = intent.getStringExtra(EXTRA_TITLE);
            cache.content = intent.getStringExtra(EXTRA_CONTENT);

            // The selection on cache_code keeps one record per code.
            ModelUtils.save(cache, "cache_code=?", new String[]{String.valueOf(cache.code)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void createCache(Context context, int code, Intent intent, long date) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT keeps the PendingIntent for this code and replaces its extras with
        // the new title and content.
        PendingIntent intentBroad = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From KitKat on, set() may be delayed or batched, so setExact is used to fire at the
        // requested time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, date, intentBroad);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, date, intentBroad);
        }
    }

    public static void destroy(Context context, Intent intent) {
        int code = intent.getIntExtra(EXTRA_CODE, 0);

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same request code and action as in createCache are used so this broadcast matches
        // the scheduled one for the code.
        PendingIntent intentBroad = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        manager.cancel(intentBroad);

        AlarmNotify cache = obtain(code);
        if (cache != null) {
            cache.delete();
        }
    }

    public static boolean check(Intent intent) {
        int code = intent.getIntExtra(EXTRA_CODE, 0);
        AlarmNotify cache = obtain(code);
        return cache != null;
    }

    /**
     * Returns null both when no record exists and when the lookup throws.
     */
    public static AlarmNotify obtain(int code) {
        AlarmNotify notify = null;

        try {
            notify = ModelUtils.obtain(AlarmNotify.class, "cache_code=?", new String[]{String.valueOf(code)});
        } catch (Exception ignored) {
        }
        return notify;
    }
}
