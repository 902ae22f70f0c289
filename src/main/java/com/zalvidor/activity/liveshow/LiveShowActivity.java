/*
 * Web screen for the live show that hosts LiveShowFragment and reacts to shakes. The SensorManager
 * is created in onCreate and forwarded onResume and onPause. Its onVibrate callback runs
 * onCheckEvent, which starts a one-off loader to fetch a ShakeCheck. When the result describes an
 * event that has not ended and has a URL, a separate WebActivity opens with its title and URL. The
 * isChecking flag keeps shakes from starting overlapping checks.
 */
package com.zalvidor.activity.liveshow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.home.loader.ShakeLoader;
import com.zalvidor.activity.home.model.ShakeCheck;
import com.zalvidor.component.fragment.WebViewFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.util.SensorManager;
import com.zalvidor.service.LaunchTraceService;

public class LiveShowActivity extends com.zalvidor.activity.WebActivity {

    private static final String TAG = "LiveShowActivity";
    private static final int LOADER_SHAKE_CHECK = 10;

    /**
     * Each detected shake calls onCheckEvent; this activity's lifecycle calls are forwarded to the
     * manager below.
     */
    private SensorManager manager = new SensorManager() {
        @Override
        public void onVibrate() {
            onCheckEvent();
        }
    };

    @Override
    protected WebViewFragment onCreateFragment() {
        return new LiveShowFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager.onCreate(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a "TVLive" trace on every resume, not just the first.
        LaunchTraceService.executeTrace(getBaseContext(), "TVLive");
        manager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        manager.onPause(this);
    }

    /**
     * True while a shake check is loading; shakes during that time are ignored. It is reset when
     * the load finishes.
     */
    private boolean isChecking = false;

    private void onCheckEvent() {
        if (isChecking) return;

        isChecking = true;
        LoaderManager.LoaderCallbacks<LoadResult<ShakeCheck>> call = new LoaderManager.LoaderCallbacks<LoadResult<ShakeCheck>>() {
            @Override
            public Loader<LoadResult<ShakeCheck>> onCreateLoader(int id, Bundle args) {
                return new ShakeLoader.CLiveLoader(LiveShowActivity.this);
            }

            @Override
            public void onLoadFinished(Loader<LoadResult<ShakeCheck>> loader, LoadResult<ShakeCheck> data) {
                // The loader is destroyed so that the next initLoader with the same id builds a
                // fresh loader. Otherwise LoaderManager would reuse the old one and deliver its
                // cached result again.
                getSupportLoaderManager().destroyLoader(loader.getId());
                isChecking = false;

                // Opens the page only if the check returned data, its end_time (in milliseconds)
                // is later than now, and it has a URL. An event ending a minute ago, or one with
                // an empty URL, is ignored.
                if (data.data != null && data.data.end_time > System.currentTimeMillis() && !TextUtils.isEmpty(data.data.url)) {
                    final Intent show = new Intent(LiveShowActivity.this, WebActivity.class);
                    show.putExtra("com.zalvidor.EXTRA.TITLE", data.data.title);
                    show.putExtra("com.zalvidor.EXTRA.URL", data.data.url);
                    startActivity(show);
                }
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<ShakeCheck>> loader) {

            }
        };
        // The fixed id 10 identifies this loader, so destroying it by id in onLoadFinished matches
        // this call.
        getSupportLoaderManager().initLoader(LOADER_SHAKE_CHECK, null, call);
    }

}
