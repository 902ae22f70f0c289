/*
 * Starts an app update download through UpdateHelper and, when the matching download finishes,
 * asks UpdateHelper to install the saved file. ID_UPDATE is -2 while idle and holds the download
 * id otherwise, and FILE_NAME keeps the file name between the two steps.
 */
package com.zalvidor.receive;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalvidor.receive.download.UpdateHelper;

public class DownloadReceiver extends BroadcastReceiver {

    private static String FILE_NAME = null;
    public static long ID_UPDATE = -2;

    /**
     * Returns false only when the helper throws. It also returns true, without starting anything,
     * when a download is pending or the url is empty. For a url ending in "a/b/app.apk", FILE_NAME
     * becomes "app.apk".
     */
    public static boolean update(Context context,String url){
        if (ID_UPDATE == -2) {
            if (!TextUtils.isEmpty(url)) {
                String[] split = url.split("/");
                FILE_NAME = split[split.length - 1];
                UpdateHelper updateHelper = new UpdateHelper();
                try {
                    ID_UPDATE = updateHelper.onIntentUpdate(context, FILE_NAME, url);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    public static boolean update(Context context,String url,String versionName){
        if (ID_UPDATE == -2) {
            if (!TextUtils.isEmpty(url)) {
                // The file name comes from versionName rather than from the url.
                FILE_NAME = "zalvidor-plus-" + versionName + "-build-klg-prod.apk";
                UpdateHelper updateHelper = new UpdateHelper();
                try {
                    ID_UPDATE = updateHelper.onIntentUpdate(context, FILE_NAME, url);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // After installing, both fields are reset so a new update can be started.
        if (ID_UPDATE == reference) {
            UpdateHelper updateHelper = new UpdateHelper();
            updateHelper.onIntentInstall(context,FILE_NAME);
            FILE_NAME = null;
            ID_UPDATE = -2;
        }
    }
}
