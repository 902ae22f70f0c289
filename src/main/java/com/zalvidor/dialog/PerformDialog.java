/*
 * Serves as a base dialog fragment whose window size, offset, gravity and animation come from
 * setters read in onStart. It reports a single outcome code to a PerformListener. Subclasses call
 * displayWhich with a choice, and the listener is then cleared, so the DISMISS sent from
 * onDestroyView reaches it only when the dialog closed without a choice.
 */
package com.zalvidor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zalvidor.activity.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class PerformDialog extends DialogFragment implements TraceFieldInterface {
    private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private int mMarginX = 0;
    private int mMarginY = 0;
    private int mGravity = Gravity.CENTER;
    private int mAnimator = R.style.HAnimation_PopupMenuCenter;
    private PerformListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title bar so the fragment's view alone fills the window.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setMarginX(int marginX) {
        mMarginX = marginX;
    }

    public void setMarginY(int marginY) {
        mMarginY = marginY;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setAnimator(int animator) {
        mAnimator = animator;
    }

    /**
     * Window attributes are set before super.onStart, which shows the dialog, so the setters must
     * be called before then.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.height = mHeight;
        param.width = mWidth;
        // x and y offset the window relative to the edge chosen by gravity.
        param.x = mMarginX;
        param.y = mMarginY;
        window.setAttributes(param);
        window.setGravity(mGravity);
        window.setWindowAnimations(mAnimator);
        // A transparent window background means only the inflated layout draws.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        if (listener != null) {
            displayWhich(PerformListener.DISMISS);
        }
        super.onDestroyView();
    }

    public void setPerformer(PerformListener listener) {
        this.listener = listener;
    }

    /**
     * Example: a tap calls onPerform(POSITIVE) and nulls the listener, so the onDestroyView that
     * follows dismiss sends no DISMISS.
     */
    protected void displayWhich(int which) {
        if (listener != null) {
            listener.onPerform(which);
            listener = null;
        }
        // isAdded stops dismiss from being called on a fragment that is no longer attached.
        if (isAdded()) {
            dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
    }
}
