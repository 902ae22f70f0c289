/*
 * Dialog fragment shown as a bottom sheet. The title bar is removed when the dialog is created. On
 * each start the window is set to full width and 65% of the display height, anchored at the bottom
 * with a transparent background and a popup animation. Start and stop are also reported to a state
 * monitor under the class name.
 */
package com.zalvidor.component.fragment;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zalvidor.component.R;
import com.zalvidor.util.WindowManagerUtils;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BottomSheetFragment extends DialogFragment implements TraceFieldInterface {
    // Log tag.

    @SuppressWarnings("unused")
    private static final String TAG = "BottomSheetFragment";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Hide the dialog title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
        super.onStart();

        // Sizing follows super.onStart(), which shows the dialog, so getDialog() has a window to
        // adjust.
        Point size = WindowManagerUtils.getDisplaySize(getActivity());
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // E.g. a display 1920 pixels tall gives a sheet of 1248 pixels; the cast drops any
        // fraction.
        params.height = (int) (size.y * 0.65);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Set background color
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Set alignment to bottom
        window.setGravity(Gravity.BOTTOM);
        // Changes made to params take effect only once they are written back here.
        window.setAttributes(params);
        window.setWindowAnimations(R.style.HAnimation_PopupMenuAnimation);
    }

    @Override
    public void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
    }
}
