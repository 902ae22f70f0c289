/*
 * Runs launch-time background work on the IntentService worker thread: fetching the launch poster,
 * saving an image to a given path, and sending cart, page and search trace events. Static execute
 * methods build intents tagged with an integer action code and a payload, and onHandleIntent
 * dispatches each code to a private ensure method that does the blocking network or file work.
 * Trace events go out through the service only when the device id passes OpenUDID_manager.isUDID;
 * otherwise they are handed to TraceManager.insertTrace with the action code. Poster state lives
 * in two private preference files: one with the cached poster model as JSON, one with the file
 * name of the downloaded poster image.
 */
package com.zalvidor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalvidor.activity.launcher.model.LaunchPoster;
import com.zalvidor.component.util.AppUtils;
import com.zalvidor.ecapi.ECServiceAPI;
import com.zalvidor.ecapi.ECTraceAPI;
import com.zalvidor.manager.TraceManager;
import com.zalvidor.model.function.TraceHelper;
import com.zalvidor.util.DigestUtils;
import com.zalvidor.util.FileUtils;
import com.zalvidor.util.JSONUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import org.openudid.OpenUDID_manager;

/**
 * Launch Trace Service
 */
public class LaunchTraceService extends IntentService {

    public static final String EXTRA_ACTION = "IS.Action";

    public static final String EXTRA_TRACE = "IS.Trace";

    public static final String EXTRA_URL = "IS.Url";

    public static final String EXTRA_PATH = "IS.Path";

    /**
     * Codes 0x01xx are for image downloads and 0x02xx for trace events; each must stay distinct,
     * as onHandleIntent matches them exactly.
     */
    public static final int ACTION_HEAD = 0x0101;

    public static final int ACTION_POSTER = 0x0102;

    public static final int ACTION_CART = 0x0201;

    public static final int ACTION_TRACE = 0x0202;

    public static final int ACTION_SEARCH = 0x0203;

    /**
     * Key under which the poster image file name (an MD5 of its URL) is stored.
     */
    public static final String SHARED_FILE = "poster_file_path";

    /**
     * Preference file holding only the poster file name; the poster model uses the separate
     * "poster_model" file.
     */
    public static final String POSTER_SHARED = "poster_show_shared";

    public LaunchTraceService() {
        super(LaunchTraceService.class.getSimpleName());
    }

    public LaunchTraceService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing action reads as 0, which matches no branch, so the intent is ignored.
        int action = intent.getIntExtra(EXTRA_ACTION, 0);
        if (action == ACTION_CART) {
            String json = intent.getStringExtra(EXTRA_TRACE);
            ensureCart(json);
        } else if (action == ACTION_TRACE) {
            String json = intent.getStringExtra(EXTRA_TRACE);
            ensureTrace(json);
        } else if (action == ACTION_SEARCH) {
            String json = intent.getStringExtra(EXTRA_TRACE);
            ensureSearch(json);
        } else if (action == ACTION_POSTER) {
            ensurePoster();
        } else if (action == ACTION_HEAD) {
            String url = intent.getStringExtra(EXTRA_URL);
            String path = intent.getStringExtra(EXTRA_PATH);
            // An empty URL or path is dropped here, since executeHead does not check them.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
                ensureHead(url, path);
            }
        }
    }

    /**
     * Execute Poster Trace.
     */
    public static void executePoster(Context context) {
        Intent intent = new Intent(context, LaunchTraceService.class);
        intent.putExtra(EXTRA_ACTION, ACTION_POSTER);
        context.startService(intent);
    }

    /**
     * Request Poster File Path.
     */
    public static String requestPoster(Context context) {
        SharedPreferences shared = context
                .getSharedPreferences(POSTER_SHARED, Context.MODE_PRIVATE);
        // Returns "" when no poster has been saved yet, which never equals an MD5 name, so the
        // next ensurePoster downloads.
        return shared.getString(SHARED_FILE, "");
    }

    /**
     * Request cached poster model.
     */
    public static LaunchPoster requestAction(Context context) {
        SharedPreferences shared = context
                .getSharedPreferences("poster_model", Context.MODE_PRIVATE);
        String json = shared.getString("model_cache", null);
        // An empty or missing cache gives null instead of parsing.
        return !TextUtils.isEmpty(json) ? JSONUtils.fromJson(json, LaunchPoster.class) : null;
    }

    /**
     * Ensure Poster Service.
     */
    private void ensurePoster() {
        LaunchPoster poster = new ECServiceAPI.ECPosterAPI(getBaseContext()).info();
        // The model is cached before the null check, so a failed fetch also overwrites the
        // previous cached model.
        updateAction(poster);
        if (poster != null && !TextUtils.isEmpty(poster.path)) {
            // The file name is the MD5 of the poster URL, so a new URL gives a new file and the
            // same URL reuses the cached one.
            final String filename = DigestUtils.md5(poster.path);
            final String current = requestPoster(getBaseContext());
            final String path = FileUtils.cachePath(filename);
            // Downloads only when the URL changed since the last save or the cached file has gone;
            // e.g. same URL with its file deleted still downloads again.
            if (!filename.equals(current) || !FileUtils.cacheExist(path)) {
                updatePoster(poster.path, filename);
            }
        }
    }

    /**
     * Update Poster Action.
     */
    public void updateAction(LaunchPoster poster) {
        SharedPreferences shared = getApplicationContext()
                .getSharedPreferences("poster_model", Context.MODE_PRIVATE);
        // commit writes synchronously, so requestAction sees the new model as soon as this
        // returns.
        shared.edit().putString("model_cache", JSONUtils.toJson(poster)).commit();
    }

    /**
     * Update shared with filename.
     */
    private void updateShared(String filename) {
        SharedPreferences shared = getSharedPreferences(POSTER_SHARED, Context.MODE_PRIVATE);
        shared.edit().putString(SHARED_FILE, filename).apply();
    }

    /**
     * Update Poster Synchronous.
     */
    private void updatePoster(String url, String filename) {
        // loadImageSync blocks, which is acceptable only because this runs on the worker thread.
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
        if (bitmap != null) {
            FileUtils.saveImage(bitmap, FileUtils.cachePath(filename));
            // The name is stored only after the image is saved; a failed download keeps the
            // previous name, so the old poster stays in use.
            updateShared(filename);
        }
    }

    /**
     * Execute Cart Trace。
     *
     * @param goodsId Goods ID
     * @param count   Number
     */
    public static void executeCart(Context context, String goodsId, int count) {
        // Cart events carry no page or value, only goods id and count.
        TraceHelper helper = new TraceHelper(null, null);
        helper.param_count = String.valueOf(count);
        helper.param_good = goodsId;

        executeCart(context, helper);
    }

    public static void executeCart(Context context, TraceHelper helper) {
        try {
            // Failures from TraceManager.executeExist are ignored so the new event is still
            // handled.
            TraceManager.executeExist(context, EXTRA_ACTION, EXTRA_TRACE);
        } catch (Exception e) {
            // ... Nothing
        }
        // A device id that passes isUDID sends the event right away through the service; any other
        // id stores it with TraceManager instead.
        if (OpenUDID_manager.isUDID(AppUtils.getDeviceId(context))) {
            Intent intent = new Intent(context, LaunchTraceService.class);
            intent.putExtra(EXTRA_ACTION, ACTION_CART);
            intent.putExtra(EXTRA_TRACE, JSONUtils.toJson(helper));
            context.startService(intent);
        } else {
            // The action code is set on the helper so the stored event keeps its type.
            helper.action = ACTION_CART;
            TraceManager.insertTrace(helper);
        }
    }

    /**
     * Ensure Cart Service.
     */
    private void ensureCart(String json) {
        ECTraceAPI api = new ECTraceAPI(getApplicationContext());
        api.cart(json);
    }

    /**
     * Execute Trace.
     */
    public static void executeTrace(Context context, String param) {
        // Both convenience overloads swallow any exception from the throwing overload, so callers
        // never fail on tracing.
        TraceHelper helper = new TraceHelper(param, null);
        try {
            executeTrace(context, helper);
        } catch (Exception e) {
            // Do nothing...
        }
    }

    /**
     * Execute Trace.
     */
    public static void executeTrace(Context context, String page, String value) {
        TraceHelper helper = new TraceHelper(page, value);
        try {
            executeTrace(context, helper);
        } catch (Exception e) {
            // Do nothing...
        }
    }

    /**
     * Execute Trace.
     */
    public static void executeTrace(Context context, TraceHelper helper) throws Exception {
        // Unlike executeCart and executeSearch, an exception here is not caught and propagates,
        // including to the helper-based callers.
        TraceManager.executeExist(context, EXTRA_ACTION, EXTRA_TRACE);
        if (OpenUDID_manager.isUDID(AppUtils.getDeviceId(context))) {
            // Synchronous Trace.
            Intent intent = new Intent(context, LaunchTraceService.class);
            intent.putExtra(EXTRA_ACTION, ACTION_TRACE);
            intent.putExtra(EXTRA_TRACE, JSONUtils.toJson(helper));
            context.startService(intent);
        } else {
            // Asynchronous Trace.
            helper.action = ACTION_TRACE;
            TraceManager.insertTrace(helper);
        }
    }

    /**
     * Ensure Trace Service.
     */
    private void ensureTrace(String json) {
        ECTraceAPI api = new ECTraceAPI(getApplicationContext());
        api.trace(json);
    }

    /**
     * Execute Search Trace.
     *
     * @param key keyword searching
     */
    public static void executeSearch(Context context, String key) {
        // Search events carry only the keyword.
        TraceHelper helper = new TraceHelper(null, null);
        helper.param_key = key;
        executeSearch(context, helper);
    }

    /**
     * Execute Search Trace.
     */
    public static void executeSearch(Context context, TraceHelper helper) {
        try {
            TraceManager.executeExist(context, EXTRA_ACTION, EXTRA_TRACE);
        } catch (Exception e) {
            // Do nothing...
        }
        if (OpenUDID_manager.isUDID(AppUtils.getDeviceId(context))) {
            // Synchronous Search Trace
            Intent intent = new Intent(context, LaunchTraceService.class);
            intent.putExtra(EXTRA_ACTION, ACTION_SEARCH);
            intent.putExtra(EXTRA_TRACE, JSONUtils.toJson(helper));
            context.startService(intent);
        } else {
            // Asynchronous Search Trace
            helper.action = ACTION_SEARCH;
            TraceManager.insertTrace(helper);
        }
    }

    /**
     * Ensure Search Trace Service.
     */
    private void ensureSearch(String json) {
        ECTraceAPI api = new ECTraceAPI(getBaseContext());
        api.search(json);
    }

    /**
     * Execute Head.
     *
     * @param path Path
     */
    public static void executeHead(Context context, String url, String path) {
        // URL and path are not checked here; onHandleIntent drops the request if either is empty.
        Intent intent = new Intent(context, LaunchTraceService.class);
        intent.putExtra(EXTRA_ACTION, ACTION_HEAD);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    /**
     * Ensure Head.
     *
     * @param url  URL
     * @param path Path
     */
    private void ensureHead(String url, String path) {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
        // If the download fails, nothing is written and any file already at the path is left
        // untouched.
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
