/*
 * Installs an update APK from external storage, or downloads it there first: an existing file goes
 * straight to the package installer, a missing one is queued with the system DownloadManager.
 */
package com.zalvidor.receive.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvidor.receive.DownloadReceiver;

import java.io.File;

public class UpdateHelper {

    public long onIntentUpdate(Context context, String name, String uri) {
        long downloadId;
        File file = new File(DownloadStore.getUpdatePath(name));
        if (file.exists()) {
            onIntentInstall(context, file);
            // No download is queued here, so the receiver's ID_UPDATE constant is returned instead
            // of a DownloadManager id.
            downloadId = DownloadReceiver.ID_UPDATE;
        } else {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(uri);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            // Public dir plus name puts the file at the same path getUpdatePath checks above, so a
            // finished download is found on the next call.
            request.setDestinationInExternalPublicDir(DownloadStore.getUpdateDir(), name);
            downloadId = manager.enqueue(request);
        }
        return downloadId;
    }

    public void onIntentInstall(Context context, File file) {
        // create new intent to install new version
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag is needed when context is not an Activity, such as an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void onIntentInstall(Context context, String name) {
        File file = new File(DownloadStore.getUpdatePath(name));
        if (file.exists()) {
            onIntentInstall(context, file);
        }
    }

}
