/*
 * Registers with the push service through PushManager, stops it again, and installs a custom
 * notification builder for incoming pushes. start registers with the api_key meta value and then
 * sets ZalvidorPushBuilder as the default builder, and stop ends the work using the application
 * context. The builder sets auto-cancel, default sound, an optional ringtone and the status-bar
 * icon in its constructor. Its construct method turns the inherited title and text fields into a
 * Notification. A double-checked singleton holds the service.
 */
package com.zalvidor.component.service;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.zalvidor.component.util.NotificationResourceCompat;
import com.zalvidor.component.util.Utils;
import com.zalvidor.util.ResourceUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

public class PushService {
    private static final String TAG = "PushService";

    /**
     * Guarded by double-checked locking; volatile makes sure other threads see a fully built
     * instance.
     */
    private static volatile PushService sInstance;
    public static PushService getInstance() {
        if (sInstance == null) {
            synchronized (PushService.class) {
                if (sInstance == null) {
                    sInstance = new PushService();
                }
            }
        }

        return sInstance;
    }

    private PushService() {
        // hide your constructor
    }

    public void start(Context context) {
        // 0: login with api key
        PushManager.startWork(context.getApplicationContext(), 0, Utils.getMetaValue(context, "api_key"));

        // The builder reads the ringtone URI and status-bar icon once, at construction, from the
        // context passed to start.
        ZalvidorPushBuilder pushBuilder = new ZalvidorPushBuilder(context);
        PushManager.setDefaultNotificationBuilder(context, pushBuilder);
    }

    public void stop(Context context) {
        PushManager.stopWork(context.getApplicationContext());
    }

    public static class ZalvidorPushBuilder extends BasicPushNotificationBuilder {

        public ZalvidorPushBuilder(Context context) {
            setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
            setNotificationDefaults(Notification.DEFAULT_SOUND);

            // A null ringtone URI skips setNotificationSound, leaving only the DEFAULT_SOUND set
            // on the line above.
            Uri defaultUri = NotificationResourceCompat.getDefaultRingtoneUri(context);
            if (defaultUri != null) {
                setNotificationSound(defaultUri.toString());
            }

            setStatusbarIcon(NotificationResourceCompat.getIconResource(context));
        }

        @Override
        public Notification construct(Context context) {
            Notification notification;

            // Jelly Bean and below keep the library's own builder; newer versions build with
            // NotificationCompat to get big-text style and a large icon.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                notification = super.construct(context);
            } else {
                // mNotificationTitle and mNotificationText are inherited fields; the same text
                // also fills the big-text style, so long messages can expand instead of being cut
                // to one line.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setContentTitle(mNotificationTitle)
                        .setContentText(mNotificationText)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setLargeIcon(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                                ResourceUtils.getDrawableResource(context, "_ic_launcher")))
                        .setSmallIcon(NotificationResourceCompat.getIconResource(context))
                        .setTicker(context.getString(ResourceUtils.getStringResource(context, "app_name")))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(mNotificationText));

                // The ringtone is looked up again at build time instead of reusing the
                // constructor's lookup, and it is only applied when non-null.
                Uri defaultUri = NotificationResourceCompat.getDefaultRingtoneUri(context);
                if (defaultUri != null) {
                    mBuilder.setSound(defaultUri);
                }
                notification = mBuilder.build();
            }

            return notification;
        }
    }
}
