/*
 * Fetches a home-screen notice through a loader and, unless it is suppressed, shows it as a
 * HomeDialogerPlus, then acts on the button the user picks. startRequest runs HeventLoader and
 * compares the notice's notify_id with the suppression time stored in HomePluser rows. If the
 * notice may show, the dialog show is posted to the main looper. HomeActivityListener receives the
 * chosen item back from the dialog and maps its event string to opening WebActivity, finishing the
 * activity, downloading, or writing a new suppression time.
 */
package com.zalvidor.activity.home.plus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.home.loader.HeventLoader;
import com.zalvidor.activity.home.model.HomeCheck;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.util.UIUtils;
import com.zalvidor.receive.DownloadReceiver;

import java.util.Locale;

public class HomeActivityPlus {

    //------------------------------------------------以下为处理dialog的各种情况------------------------------------------------
    public static final String ACTION_EXIT = "exit";//退出应用
    public static final String ACTION_CANCEL = "cancel";//退出对话框
    public static final String ACTION_WEB = "webapp";//跳转web
    public static final String ACTION_ONCE = "oncewebapp";//一次性跳转web
    public static final String ACTION_DOWNLOAD = "download";//下载更新
    //--------------------------------------------------------------------------------------------------------------------

    private HomeActivity mPlusContext;
    /**
     * Bound to the activity's main looper, so the dialog show posted from the loader callback runs
     * on the UI thread after that callback returns.
     */
    private Handler mHandler;
    private LoaderManager mLoaderManager;
    private FragmentManager mFragmentManager;

    public HomeActivityPlus(HomeActivity context) {
        this.mPlusContext = context;
        mHandler = new Handler(mPlusContext.getMainLooper());
        mLoaderManager = mPlusContext.getSupportLoaderManager();
        mFragmentManager = mPlusContext.getSupportFragmentManager();
    }

    public void startRequest() {
        LoaderManager.LoaderCallbacks<LoadResult<HomeCheck>> call = new LoaderManager.LoaderCallbacks<LoadResult<HomeCheck>>() {
            @Override
            public Loader<LoadResult<HomeCheck>> onCreateLoader(int id, Bundle args) {
                return new HeventLoader(mPlusContext);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<HomeCheck>> loader, LoadResult<HomeCheck> data) {
                // The loader is destroyed first so that a later startRequest makes initLoader with
                // id 333 build a new HeventLoader instead of redelivering this cached result.
                mLoaderManager.destroyLoader(loader.getId());

                // A missing notice, or a notify_id of zero or less, means there is nothing to
                // show.
                if (data.data == null || data.data.notify_id <= 0) return;

                long exist = onScanIgnore(data.data.notify_id);
                // onScanIgnore gives 0 when no row exists or the query fails, -1 when the notice
                // was hidden for good, or a future epoch time while it is hidden for a day. So 0
                // shows at once, -1 never shows, and a stored time T shows only once the clock
                // passes T.
                if (exist >= 0 && System.currentTimeMillis() > exist) {
                    final HomeDialogerPlus dialog = new HomeDialogerPlus();
                    dialog.setHomePlusListener(new HomeActivityListener());
                    dialog.setHomeChecker(data.data);
                    // Back presses and outside touches cannot cancel the dialog.
                    dialog.setCancelable(false);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // mHasStoped is read when the posted task runs, not when it is posted,
                            // because the activity may stop after onLoadFinished returns.
                            if (!mPlusContext.mHasStoped)
                                dialog.show(mFragmentManager, "HomeActivityPlus");
                        }
                    });
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<HomeCheck>> loader) {
            }
        };

        mLoaderManager.initLoader(333, null, call);
    }


    //------------------------------------------------------------------------------------------------

    // hides the notice for one day
    private void onIgnore(int id) {
        HomePluser plus = new HomePluser();
        plus.id = id;
        // Worked example: ignored at time T, the stored value is T + 86400000 (24 h in ms), and
        // startRequest shows the notice again only when the clock is past that.
        plus.time = System.currentTimeMillis() + 86400000L;

        // Rows are matched on the plus_which column, the same key that onScanIgnore reads.
        ModelUtils.save(plus, "plus_which=?", new Integer[]{id});
    }

    // a time of -1 hides the notice for good
    private void onIgnoreEver(int id) {
        HomePluser plus = new HomePluser();
        plus.id = id;
        plus.time = -1;

        ModelUtils.save(plus, "plus_which=?", new Integer[]{id});
    }

    private long onScanIgnore(int id) {
        try {
            HomePluser plus = ModelUtils.obtain(HomePluser.class, "plus_which=?", new Integer[]{id});
            return plus == null ? 0 : plus.time;
        } catch (Exception e) {
            // A failed lookup is treated like a missing row, so the notice is shown rather than
            // hidden.
            return 0;
        }
    }

    private void onIntentJump(String target) {
        Intent intent = new Intent(mPlusContext, WebActivity.class);
        intent.putExtra("com.zalvidor.EXTRA.URL", target);
        mPlusContext.startActivity(intent);
    }

    private void onIntentDownload(String target) {
        // Only a URL ending in .apk goes to DownloadReceiver, and anything else opens as a web
        // page. If update returns false, a toast with preset_downloader_disable is shown.
        if (target.endsWith(".apk")) {
            if (!DownloadReceiver.update(mPlusContext, target)) {
                UIUtils.showToast(mPlusContext, R.string.preset_downloader_disable);
            }
        } else onIntentJump(target);
    }

    private class HomeActivityListener extends HomeDialogerPlus.HomePlusListener {
        @Override
        public void onPerform(int which, HomeCheck source, HomeCheck.HcItem item) {
            // POSITIVE: a dialog button with an item was performed
            if (which == POSITIVE) {
                // The event is lowercased so that matching against the ACTION_ constants ignores
                // case. A null or empty event becomes empty and matches none of them, so the press
                // does nothing.
                String event = TextUtils.isEmpty(item.event) ? "" : item.event.toLowerCase(Locale.getDefault());
                if (ACTION_WEB.equals(event)) onIntentJump(item.url);
                else if (ACTION_EXIT.equals(event)) mPlusContext.finish();
                else if (ACTION_CANCEL.equals(event)) onIgnore(source.notify_id);
                else if (ACTION_DOWNLOAD.equals(event)) onIntentDownload(item.url);
                else if (ACTION_ONCE.equals(event)) {
                    // Stored as -1 so that later startRequest calls never show this notice again.
                    onIgnoreEver(source.notify_id);
                    onIntentJump(item.url);
                }
            }
        }
    }

}
