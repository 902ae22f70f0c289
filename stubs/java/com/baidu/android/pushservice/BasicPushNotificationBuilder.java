// Stand-in for the Baidu Cloud Push notification builder: builds a Notification from the fields set on it.
package com.baidu.android.pushservice;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;

public class BasicPushNotificationBuilder {

    protected int mNotificationFlags;
    protected int mNotificationDefaults;
    protected String mNotificationSound;
    protected int mStatusbarIcon;
    protected String mNotificationTitle;
    protected String mNotificationText;

    public void setNotificationFlags(int flags) {
        mNotificationFlags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        mNotificationDefaults = defaults;
    }

    public void setNotificationSound(String sound) {
        mNotificationSound = sound;
    }

    public void setStatusbarIcon(int icon) {
        mStatusbarIcon = icon;
    }

    public Notification construct(Context context) {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(mStatusbarIcon)
                .setContentTitle(mNotificationTitle)
                .setContentText(mNotificationText)
                .setTicker(mNotificationText)
                .setDefaults(mNotificationDefaults);
        if (mNotificationSound != null) {
            builder.setSound(Uri.parse(mNotificationSound));
        }
        Notification notification = builder.build();
        notification.flags |= mNotificationFlags;
        return notification;
    }
}
