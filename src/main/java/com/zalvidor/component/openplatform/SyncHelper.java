/*
 * Shares one payload to several social platforms at once and posts a single status notification
 * once all of them have answered. sync starts one share per name given to setTargetPlatforms, and
 * all of them report to one shared callback. That callback drops each platform from its pending
 * list as it completes, fails or is cancelled, and records the failures. When the list is empty it
 * posts either a success notice or an error notice naming the failed platforms, with the shared
 * text as the body.
 */
package com.zalvidor.component.openplatform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalvidor.component.R;
import com.zalvidor.component.sharesdk.ShareUtils;
import com.zalvidor.component.sharesdk.ShareWrapper;
import com.zalvidor.component.util.NotificationResourceCompat;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SyncHelper {

    private static final String TAG = "ShareService";
    private static final String ARG_SYNC_OK = "SYNC_OK";
    private static final String ARG_SYNC_ERROR = "SYNC_ERROR";

    /**
     * Must be set through setTargetPlatforms before sync; a null or empty array makes sync return
     * without sharing anything.
     */
    private String[] mTargetPlatformNames;

    public SyncHelper() {
    }

    public void setTargetPlatforms(String[] names) {
        this.mTargetPlatformNames = names;
    }

    public void sync(Context context, ShareWrapper shareParams) {
        if (mTargetPlatformNames == null || mTargetPlatformNames.length == 0) {
            return;
        }
        // One callback instance serves every share, so it can tell when the last platform has
        // answered.
        PlatformSyncCallback cb = new PlatformSyncCallback(context, mTargetPlatformNames, shareParams);
        for (String name : mTargetPlatformNames) {
            ShareUtils.doShare(context, shareParams, cb, name);
        }
    }

    private static class PlatformSyncCallback implements PlatformActionListener {
        private Context mContext;
        private ArrayList<String> mTargetPlatforms;
        private ArrayList<String> mErrorPlatforms;
        private ShareWrapper mShareParams;

        // Copy syncPlatformNames
        public PlatformSyncCallback(Context context, String[] syncPlatformNames, ShareWrapper shareParams) {
            mContext = context.getApplicationContext();
            // Copies the names into a growable list because Arrays.asList alone is fixed-size and
            // would reject the later removals. The caller's array is also left untouched.
            mTargetPlatforms = new ArrayList<String>(Arrays.asList(syncPlatformNames));
            mErrorPlatforms = new ArrayList<String>();
            mShareParams = shareParams;
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
            // remove drops only the first matching name, so a name listed twice needs two
            // callbacks before the pending list can empty.
            mTargetPlatforms.remove(platform.getName());
            notifyIfFinished();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            mTargetPlatforms.remove(platform.getName());
            mErrorPlatforms.add(platform.getName());
            notifyIfFinished();
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            mTargetPlatforms.remove(platform.getName());
            mErrorPlatforms.add(platform.getName());
            notifyIfFinished();
        }

        private void notifyIfFinished() {
            // Acts only after the last pending platform has reported; until then each callback
            // only updates the two lists.
            if (mTargetPlatforms.isEmpty()) {
                NotificationManager nm =
                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (!mErrorPlatforms.isEmpty()) {
                    List<String> errorNames = new ArrayList<String>();
                    for (String name : mErrorPlatforms) {
                        // Wechat and WechatMoments share one label, as do QQ and QZone, so the
                        // joined list can repeat a label. Names that match none of them become
                        // empty strings.
                        errorNames.add(translatePlatformNameToHumanReadable(name));
                    }
                    String ticker = mContext.getString(R.string.open_platform_sync_error) + ListUtils.toString(errorNames);
                    // Error and success notices use ids 2 and 1 under the same tag, so a later
                    // notice of the same kind replaces the earlier one.
                    nm.notify(TAG, 2, makeNotificationBuilder(ticker, mShareParams.text).build());
                } else {
                    String ticker = mContext.getString(R.string.open_platform_sync_ok);
                    nm.notify(TAG, 1, makeNotificationBuilder(ticker, mShareParams.text).build());
                }
            }
        }

        private String translatePlatformNameToHumanReadable(String platformName) {
            if (Wechat.NAME.equals(platformName) || WechatMoments.NAME.equals(platformName)) {
                return mContext.getString(R.string.open_platform_wechat);
            } else if (SinaWeibo.NAME.equals(platformName)) {
                return mContext.getString(R.string.open_platform_weibo);
            } else if (QQ.NAME.equals(platformName) || QZone.NAME.equals(platformName)) {
                return mContext.getString(R.string.open_platform_qq);
            }
            return "";
        }

        private NotificationCompat.Builder makeNotificationBuilder(String ticker, String content) {
            return new NotificationCompat.Builder(mContext)
                    .setTicker(ticker)
                    .setContentTitle(ticker)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setSmallIcon(NotificationResourceCompat.getIconResource(mContext));
        }

        public PendingIntent getDefaultIntent(int flags) {
            Intent nullIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1, nullIntent, flags);
            return pendingIntent;
        }

    }

}
