// Stand-in for the Baidu Cloud Push manager: no push server exists here, so nothing registers or arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static BasicPushNotificationBuilder sBuilder;

    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }

    public static void setDefaultNotificationBuilder(Context context, BasicPushNotificationBuilder builder) {
        sBuilder = builder;
    }
}
