/*
 * Posts a social status (text, images and at most one goods item) to the app's SNS API on the
 * IntentService worker thread, then shares the result to chosen external platforms. updateStatus
 * packs the current access token, content, image URIs, goods as JSON and platform names into one
 * intent. The handler copies each image into a temporary upload folder through ImageUtils, calls
 * the API, and posts an UpdateReceiptEvent on the UI thread carrying either the receipt or the
 * exception. External sharing runs only after a successful update and reuses the receipt's link,
 * text, title and image.
 */
package com.zalvidor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvidor.activity.SNS.event.UpdateReceiptEvent;
import com.zalvidor.activity.SNS.model.Goods;
import com.zalvidor.activity.SNS.model.UpdateReceipt;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.manager.AppEnvironment;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.component.openplatform.SyncHelper;
import com.zalvidor.component.sharesdk.ShareWrapper;
import com.zalvidor.ecapi.SNS.ECSNSAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.ErrorCode;
import com.zalvidor.rest.RestException;
import com.zalvidor.util.DocumentCompat;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.ListUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Social Network Service.<br/>
 */
public class SNSService extends IntentService {
    private static final String TAG = "SnsService";

    public static final String ACTION_UPDATE_STATUS = "com.zalvidor.ACTION.UPDATE_STATUS";

    public static final String EXTRA_STATUS_CONTENT = "com.zalvidor.EXTRA.STATUS_CONTENT";
    public static final String EXTRA_STATUS_IMAGE_URLS = "com.zalvidor.EXTRA.STATUS_IMAGE_URLS";
    public static final String EXTRA_STATUS_GOODS = "com.zalvidor.EXTRA.STATUS_GOODS";
    public static final String EXTRA_SYNC_PLATFORM_NAMES = "com.zalvidor.EXTRA.SYNC_PLATFORM_NAMES";

    public SNSService() {
        super(SNSService.class.getSimpleName());
    }

    public static void updateStatus(Context context, String content, ArrayList<Uri> imageUris,
                                    Goods goods, String[] syncPlatformNames) {
        Intent intent = new Intent(context, SNSService.class);
        intent.setAction(ACTION_UPDATE_STATUS);
        // The token is stored under DeviceUpdateService's key, and onUpdateStatus reads it back
        // with that same key.
        intent.putExtra(DeviceUpdateService.EXTRA_ACCESS_TOKEN, UserUtils.getCurrentAccessToken(context));
        intent.putExtra(EXTRA_STATUS_CONTENT, content);
        intent.putParcelableArrayListExtra(EXTRA_STATUS_IMAGE_URLS, imageUris);
        // Goods is sent as a JSON string and parsed again in onUpdateStatus.
        intent.putExtra(EXTRA_STATUS_GOODS, JSONUtils.toJson(goods));
        intent.putExtra(EXTRA_SYNC_PLATFORM_NAMES, syncPlatformNames);
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Intents with any other action are ignored.
        if (ACTION_UPDATE_STATUS.equals(action)) {
            onUpdateStatus(intent);
        }
    }

    private ArrayList<Uri> buildImageToUpload(ArrayList<Uri> imageUris) throws IOException {
        // A null or empty list gives null, not an empty list, which is what api.update then
        // receives.
        if (ListUtils.isEmpty(imageUris)) {
            return null;
        }
        File tempDir = AppEnvironment.getTemporaryDirectory(this, "upload_temp");
        ArrayList<Uri> uploadUris = new ArrayList<Uri>();
        for (Uri uri : imageUris) {
            File originFile = DocumentCompat.getFile(this, uri);
            // The upload copy keeps the original file name inside the temporary folder, so two
            // images with the same name share one target file.
            File uploadFile = new File(tempDir, originFile.getName());
            uploadFile = ImageUtils.buildImageToUpload(this, uri, uploadFile);
            // Images for which ImageUtils returns null are skipped, so the list can be shorter
            // than the input.
            if (uploadFile != null) {
                uploadUris.add(Uri.fromFile(uploadFile));
            }
        }
        return uploadUris;
    }

    private void onUpdateStatus(Intent intent) {
        AccessToken accessToken = intent.getParcelableExtra(DeviceUpdateService.EXTRA_ACCESS_TOKEN);
        String[] syncPlatformNames = intent.getStringArrayExtra(EXTRA_SYNC_PLATFORM_NAMES);

        String content = intent.getStringExtra(EXTRA_STATUS_CONTENT);
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(EXTRA_STATUS_IMAGE_URLS);
        Goods goods = JSONUtils.fromJson(intent.getStringExtra(EXTRA_STATUS_GOODS), Goods.class);

        ArrayList<Goods> goodsList = new ArrayList<Goods>();
        // At most one goods item is sent; with no goods the API gets an empty list, not null.
        if (goods != null) {
            goodsList.add(goods);
        }

        UpdateReceiptEvent event = new UpdateReceiptEvent();
        event.username = accessToken.getUserName();
        try {
            String userName = accessToken.getUserName();
            String tokenString = accessToken.getToken();

            ArrayList<Uri> uploadUris = buildImageToUpload(imageUris);

            ECSNSAPI api = new ECSNSAPI(this, userName, tokenString);
            UpdateReceipt receipt = api.update(content, uploadUris, goodsList);
            event.receipt = receipt;
            // Success is posted before syncing, so subscribers hear of the update even if sharing
            // to platforms later fails.
            BusProvider.postOnUiThread(event);

            syncToPlatforms(syncPlatformNames, receipt);
        } catch (RestException e) {
            event.exception = e;
            e.printStackTrace();
            // A failed update posts the event with the exception and no receipt, and no platform
            // sync is attempted.
            BusProvider.postOnUiThread(event);
        } catch (Exception e) {
            // Any other failure is wrapped with the unknown error code so subscribers always
            // receive an exception of the app's own type.
            event.exception = new ZalvidorException(ErrorCode.UNKNOWN, e.getMessage());
            e.printStackTrace();
            BusProvider.postOnUiThread(event);
        }
    }

    private void syncToPlatforms(String[] syncPlatformNames, UpdateReceipt updateReceipt) {
        // With no platform names nothing is shared and the receipt is not read.
        if (syncPlatformNames == null || syncPlatformNames.length == 0) {
            return;
        }

        ShareWrapper shareParams = new ShareWrapper();
        // The shared post reuses what the server returned: its share link, text, title and image
        // path.
        shareParams.link = updateReceipt.sharePath;
        shareParams.text = updateReceipt.content;
        shareParams.title = updateReceipt.title;
        shareParams.image = updateReceipt.imgPicPath;

        SyncHelper syncHelper = new SyncHelper();
        syncHelper.setTargetPlatforms(syncPlatformNames);
        syncHelper.sync(this, shareParams);
    }
}
