/*
 * Shows a confirmation dialog whose message comes from the launching Intent's EXTRA_MESSAGE extra.
 * Choosing the positive button opens UserLoginActivity, and every button press or cancel finishes
 * this activity, so it never stays open without its dialog.
 */
package com.zalvidor.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.BaseActivity;

/**
 * 委托模式，确认登录对话框
 */
public class LoginConfirmDelegateActivity extends BaseActivity
        implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * 当前Activity的TAG
     */
    @SuppressWarnings("unused")
    private static final String TAG = LoginConfirmDelegateActivity.class
            .getSimpleName();

    /**
     * 上层Activity通过该参数传递信息
     */
    public static final String EXTRA_MESSAGE = "com.zalvidor.EXTRA.MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = getString(R.string.prompt);
        CharSequence message = getIntent().getStringExtra(EXTRA_MESSAGE);
        CharSequence positiveText = getString(R.string.confirm);
        CharSequence negativeText = getString(R.string.cancel);
        // The activity passes itself as both the click and the cancel listener, so onClick and
        // onCancel below receive the dialog's outcome.
        showAlert(title, message, positiveText, negativeText, this, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startLoginActivity();
        }
        // Runs for every button, after the login screen has been started on a positive press.
        finish();
    }

    /**
     * 启动登录Activity
     */
    private void startLoginActivity() {
        Intent intent = new Intent(this, UserLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

}
