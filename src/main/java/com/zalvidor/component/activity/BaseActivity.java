/*
 * Base activity for the app. On creation, if there is an action bar, it sets up standard title
 * navigation through ActionBarCompat, shows the manifest label, and applies the themed up
 * indicator when a parent activity intent exists; later title changes go to the custom title view.
 * Resume, pause and stop are reported to ApplicationSwitchHelper and MobStatService. Back can move
 * the task to the background instead, and up navigation finishes the activity when the superclass
 * does not navigate. It tracks at most one progress dialog, dismissed on destroy.
 */
package com.zalvidor.component.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.zalvidor.component.R;
import com.zalvidor.component.statistics.MobStatService;
import com.zalvidor.component.util.ApplicationSwitchHelper;
import com.zalvidor.component.util.UIUtils;

public class BaseActivity extends AppCompatActivity {
    private ProgressDialog mProgressDialog;
    private boolean mShouldRunInBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ActionBarCompat.hasActionBar(this)) {
            ActionBarCompat.setup(this);
            // The container must exist before setTitle runs, because ActionBarCompat.setTitle
            // writes only into an existing container.
            ActionBarCompat.setNavigationMode(this, ActionBarCompat.NAVIGATION_MODE_STANDARD);
            // Activity.setTitle calls onTitleChanged, which passes the label to ActionBarCompat.
            setTitle(getLabel());
            Intent intent = getSupportParentActivityIntent();
            if (null != intent) {
                applyHomeAsUpIndicator();
            }
        }
    }

    /**
     * Uses the activity's own manifest label: the literal label first, then the label resource,
     * and an empty string when neither is set. An empty label hides the title text view. If the
     * component cannot be found, the current title is used instead.
     */
    public CharSequence getLabel() {
        CharSequence label = null;
        try {
            PackageManager pm = getPackageManager();
            ActivityInfo activityInfo = pm.getActivityInfo(getComponentName(), 0);
            label = loadLabel(activityInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            label = getTitle();
        }
        return label;
    }

    public CharSequence loadLabel(ActivityInfo activityInfo) {
        if (activityInfo.nonLocalizedLabel != null) {
            return activityInfo.nonLocalizedLabel;
        }
        if (activityInfo.labelRes != 0) {
            return getString(activityInfo.labelRes);
        }
        return "";
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        ActionBarCompat.setTitle(this, title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    protected void applyHomeAsUpIndicator() {
        // When the theme leaves homeAsUpIndicator unset, the drawable is null and
        // setHomeAsUpIndicator turns off the up affordance.
        int[] attrs = new int[]{R.attr.homeAsUpIndicator};
        TypedArray typedArray = getTheme().obtainStyledAttributes(attrs);
        ActionBarCompat.setHomeAsUpIndicator(this, typedArray.getDrawable(0));
        typedArray.recycle();
    }

    public void setShouldRunInBackgroundEnabled(boolean shouldRunInBackground) {
        this.mShouldRunInBackground = shouldRunInBackground;
    }

    @Override
    public void onBackPressed() {
        // When enabled, back moves the whole task to the background instead of finishing this
        // activity; moveTaskToBack(true) works even when this activity is not the task root.
        if (mShouldRunInBackground) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // A subclass can return false from onPrepareNavigateUp to block up navigation; the event
        // is then reported as not handled.
        if (onPrepareNavigateUp()) {
            boolean up = super.onSupportNavigateUp();
            // When the superclass does not navigate up, the activity finishes anyway, but false is
            // still returned.
            if (!up) {
                finish();
            }
            return up;
        }
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean onNavigateUp() {
        if (onPrepareNavigateUp()) {
            boolean up = super.onNavigateUp();
            if (!up) {
                finish();
            }
            return up;
        }
        return false;
    }

    protected boolean onPrepareNavigateUp() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume, pause and stop calls go after super, so the helpers see the activity in its
        // new state.
        ApplicationSwitchHelper.getInstance().onActivityResume(this);
        MobStatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationSwitchHelper.getInstance().onActivityPause(this);
        MobStatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApplicationSwitchHelper.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the base teardown, so no dialog stays attached
        // to the finishing activity.
        dismissProgress();
        super.onDestroy();
    }

    public void showToast(@StringRes int resId) {
        showToast(getString(resId));
    }

    public void showToast(CharSequence text) {
        // A null text throws NullPointerException at toString.
        UIUtils.showToast(this, text.toString());
    }

    public void showProgress(CharSequence title, CharSequence message) {
        showProgress(title, message, false);
    }

    public void showProgress(CharSequence title, CharSequence message, boolean indeterminate) {
        showProgress(title, message, indeterminate, false);
    }

    public void showProgress(CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        showProgress(title, message, indeterminate, cancelable, null);
    }

    public void showProgress(CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        // Any earlier dialog is dismissed first, so at most one progress dialog is tracked and
        // later dismissed.
        dismissProgress();
        mProgressDialog = UIUtils.showProgress(this, title, message, indeterminate, cancelable, onCancelListener);
    }

    public void dismissProgress() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void showAlert(CharSequence title, CharSequence message, CharSequence okText, DialogInterface.OnClickListener onClickListener) {
        // Each shorter overload passes null for the listeners and cancel text it lacks, down to
        // the full version that calls UIUtils.
        showAlert(title, message, okText, null, onClickListener);
    }

    public void showAlert(CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, DialogInterface.OnClickListener onClickListener) {
        showAlert(title, message, okText, cancelText, onClickListener, null);
    }

    public void showAlert(CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
        showAlert(title, message, okText, cancelText, onClickListener, onCancelListener, null);
    }

    public void showAlert(CharSequence title, CharSequence message, CharSequence okText, CharSequence cancelText, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnDismissListener onDismissListener) {
        UIUtils.showAlert(this, title, message, okText, cancelText, onClickListener, onCancelListener, onDismissListener);
    }
}
