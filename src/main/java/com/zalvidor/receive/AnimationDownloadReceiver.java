/*
 * Fetches an animation archive through the system DownloadManager, unpacks it on external storage,
 * and passes the parsed Config.txt and its folder to a listener. State lives in static fields
 * shared through one instance. ID_DOWNLOAD is -3 when idle and holds the queued download id
 * otherwise. downloadAnimationUrl either reuses an archive already on disk or queues a download.
 * onReceive then handles the completion broadcast for that id, unpacking and calling
 * animationReady. The listener must be set before either path finishes or the result is dropped.
 */
package com.zalvidor.receive;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.zalvidor.model.home.HomeAnimation;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.UpzipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AnimationDownloadReceiver extends BroadcastReceiver {

    private static long ID_DOWNLOAD = -3;
    private static String zipDir ;
    private static String zipFileEx;
    private static String homeDir = "/Zalvidor/";
    private static AnimationDownloadReceiver animationDownloadReceiver = new AnimationDownloadReceiver();
    private static OnAnimationReadyListener onAnimationReadyListener;


    /**
     * Resets the idle marker on every call. Calling it while a download is queued means that
     * download's completion broadcast is ignored, because the stored id no longer matches.
     */
    public static AnimationDownloadReceiver getInstance(){
        ID_DOWNLOAD = -3;
        return animationDownloadReceiver;
    }

    /**
     * Does nothing while a download is pending. For zipFile "anim.zip", zipDir becomes
     * "/Zalvidor/anim.zip/" and the archive path becomes storage + "/Zalvidor/anim.zip/anim.zip".
     * zipDir and zipFileEx are kept in statics for onReceive and animationReady.
     */
    public void downloadAnimationUrl(Context context, String url, final String zipFile) {
        if (ID_DOWNLOAD == -3) {
            zipDir = homeDir + zipFile +"/";
            zipFileEx = zipFile;
            String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
            File file = new File(storage + zipDir + zipFile);
            if (file.exists()) {
                File dirFile = new File(storage+zipDir);
                // listFiles returns null when the folder cannot be listed, and then the listener
                // is not called at all.
                if(dirFile.isDirectory()
                        && dirFile.listFiles()!=null){
                    // the config is not unpacked yet, so the archive still needs unpacking
                    if(!new File(storage + zipDir + "Config.txt").exists()){
                        try {
                            UpzipUtils.UnZipFolder(storage + zipDir + zipFile, storage+ zipDir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    animationReady();
                }
            } else {
                try {
                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    File storageDir = new File(storage+zipDir);
                    if (! storageDir.isDirectory()) {
                        storageDir.mkdirs();
                    }

                    try {
                        // An empty .nomedia file keeps media scanners from indexing the unpacked
                        // animation files.
                        File nomediaFile = new File(storageDir, ".nomedia");
                        if (!nomediaFile.exists()) {
                            nomediaFile.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The destination is relative to the external storage root, so it matches the
                    // path checked above on the next call.
                    request.setDestinationInExternalPublicDir(zipDir, zipFile);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                    }else{
                        request.setShowRunningNotification(false);
                    }

                    // Storing the id leaves the idle state and blocks further calls until the
                    // matching completion arrives.
                    ID_DOWNLOAD = dm.enqueue(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private class DownloaderHelper{
        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public boolean isDownloaderEnable(Context context) {
            boolean ret = true;
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            // Above JELLY_BEAN_MR2, DISABLED_UNTIL_USED also counts as disabled. The default state
            // counts as enabled.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
                ret = !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                        || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
            else
                ret = !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                        || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
            return ret;
        }
    }

    /**
     * Check if the downloader app is enabled
     * @return true if Download is enabled, false otherwise
     */
    public boolean isDownloaderEnable(Context context) {
        DownloaderHelper downloaderHelper = new DownloaderHelper();
        return downloaderHelper.isDownloaderEnable(context);
    }

    /**
     * Open the download manager's settings page so it can be enabled
     */
    public void enableDownloader(Context context) {
        // Opens the details page of the system downloads provider. If no activity handles that, it
        // falls back to the general application list.
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:com.android.providers.downloads"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // To open the apps list
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without an id yields -1, which never equals a queued id or the -3 idle
        // marker.
        long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (ID_DOWNLOAD == reference) {
            // The id is reset before unpacking, so a failed extraction still frees the receiver
            // for a new request, and the listener is still called.
            ID_DOWNLOAD = -3;
            try {
                String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
                UpzipUtils.UnZipFolder(storage + zipDir + zipFileEx, storage+ zipDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
            animationReady();
        }
    }

    public void animationReady(){
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A missing or unreadable Config.txt gives an empty string. A parse failure is printed,
        // and the listener is not called.
        String configStr = readConfigTxt(storage + zipDir + "Config.txt");
        try {
            HomeAnimation homeAnimation =
                    JSONUtils.fromJson(configStr, HomeAnimation.class);
            if(onAnimationReadyListener != null){
                onAnimationReadyListener.onAnimationReady(homeAnimation, storage + zipDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnAnimationReadyListener(OnAnimationReadyListener listener){
        onAnimationReadyListener = listener;
    }

    public interface OnAnimationReadyListener{
        public void onAnimationReady(HomeAnimation homeAnimation, String dir);
    }

    /**
     * Reads the file one byte at a time, and each byte becomes one char. On an IOException it
     * returns whatever was read so far.
     */
    public String readConfigTxt(String fileName){
        StringBuffer sb = new StringBuffer();
        File file = new File(fileName);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int c;
            while ((c = fis.read()) != -1) {
                sb.append((char) c);
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
