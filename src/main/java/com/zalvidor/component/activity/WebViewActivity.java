/*
 * Hosts one WebViewFragment set up from the launching intent's extras. createFragment copies the
 * URL, a parameters bundle and the refresh flag into the fragment's arguments, and onCreate
 * applies the title and reads the reload flag. Back presses step through web history before
 * leaving. When the reload flag is set, every onResume asks the fragment to reload.
 */
package com.zalvidor.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zalvidor.component.fragment.WebViewFragment;

public class WebViewActivity extends SingleFragmentActivity {

    private static final String TAG = "WebViewActivity";

    public static final String EXTRA_TITLE = "com.zalvidor.EXTRA.TITLE";

    public static final String EXTRA_URL = "com.zalvidor.EXTRA.URL";

    public static final String EXTRA_URL_PARAMS = "com.zalvidor.EXTRA.PARAMS";

    /**
     * Forwarded to the fragment as its "refresh" argument, unlike EXTRA_RELOAD_ON_RESUME, which
     * this activity handles itself in onResume.
     */
    public static final String EXTRA_REFRESH_ON_RESUME = "com.zalvidor.EXTRA.REFRESH_ON_RESUME";

    public static final String EXTRA_RELOAD_ON_RESUME = "com.zalvidor.EXTRA.RELOAD_ON_RESUME";

    private boolean mShouldReloadOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShouldReloadOnResume = getIntent().getBooleanExtra(EXTRA_RELOAD_ON_RESUME, false);
        initTitle();
    }

    private void initTitle() {
        applyHomeAsUpIndicator();
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // An empty or missing title leaves the activity's default title in place.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        WebViewFragment fragment = onCreateFragment();
        // Keeps any arguments a subclass set in onCreateFragment and adds these keys; an existing
        // "url", "params" or "refresh" entry is overwritten.
        Bundle argv = fragment.getArguments();
        if (argv == null) {
            argv = new Bundle();
        }
        argv.putString("url", intent.getStringExtra(EXTRA_URL));
        argv.putBundle("params", intent.getBundleExtra(EXTRA_URL_PARAMS));
        argv.putBoolean("refresh",
                intent.getBooleanExtra(EXTRA_REFRESH_ON_RESUME, false));
        fragment.setArguments(argv);
        return fragment;
    }

    @CallSuper
    protected WebViewFragment onCreateFragment() {
        return new WebViewFragment();
    }

    @Override
    public void onBackPressed() {
        WebViewFragment fragment = (WebViewFragment) getFragment();
        // A null fragment or a goBack that returns false means there is no web history left to
        // consume the press.
        if (fragment == null || !fragment.goBack()) {
            // When a subclass returns false here, the press is swallowed and the activity stays
            // open.
            if (isBackNeeded()) {
                super.onBackPressed();
            }
        }
    }

    @CallSuper
    protected boolean isBackNeeded() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mShouldReloadOnResume) {
            reload();
        }
    }

    private void reload() {
        WebViewFragment fragment = (WebViewFragment) getFragment();
        if (fragment != null) {
            fragment.reload();
        }
    }

}
