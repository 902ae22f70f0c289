/*
 * Static helpers for toasts, progress dialogs and alert dialogs. Each shorter overload fills its
 * missing arguments with defaults and passes them to the next longer one. Only the longest
 * overload in each family builds and shows the view.
 */
package com.zalvidor.component.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zalvidor.component.dialog.AlertDialog;
import com.zalvidor.component.dialog.ProgressHUD;

public class UIUtils {

    /**
     * Looks up the resource with getText, which keeps any styling, then passes the text to the
     * CharSequence overload.
     */
    public static Toast makeToast(Context context, int resId, int... lengthArgs) {
        return makeToast(context, context.getResources().getText(resId),lengthArgs);
    }

    /**
     * Only the first extra int counts: Toast.LENGTH_LONG gives a long toast, and any other value,
     * or none, gives LENGTH_SHORT. For example, (ctx, "Hi", LENGTH_LONG, LENGTH_SHORT) is long.
     */
    public static Toast makeToast(Context context, CharSequence text, int... lengthArgs) {
        int length = Toast.LENGTH_SHORT;
        if (lengthArgs != null && lengthArgs.length > 0 && lengthArgs[0] == Toast.LENGTH_LONG) {
            length = Toast.LENGTH_LONG;
        }
        return Toast.makeText(context, text, length);
    }

    public static Toast showToast(Context context, int resId, int... lengthArgs) {
        return showToast(context, context.getResources().getText(resId), lengthArgs);
    }

    /**
     * Shows the toast at once; the returned Toast is the one now on screen.
     */
    public static Toast showToast(Context context, CharSequence text, int... lengthArgs) {
        final Toast toast = makeToast(context, text, lengthArgs);
        toast.show();
        return toast;
    }

    /**
     * Defaults: determinate, not cancelable, no cancel listener.
     */
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message) {
        return showProgress(context, title, message, false);
    }

    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return showProgress(context, title, message, indeterminate, false);
    }

    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return showProgress(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Builds a ProgressHUD, which is a ProgressDialog, and shows it before returning. Touching
     * outside never cancels it, even when cancelable is true, so only Back can cancel it, and only
     * when cancelable is true.
     */
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressHUD(context);
        dialog.setTitle(null);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();

        return dialog;
    }

    /**
     * One-button form: the negative text is passed on as null.
     */
    public static AlertDialog showAlert(Context context, CharSequence title, CharSequence message, CharSequence ok, DialogInterface.OnClickListener clickListener) {
        return showAlert(context, title, message, ok, null, clickListener);
    }

    /**
     * Two-button form with no cancel listener.
     */
    public static AlertDialog showAlert(Context context, CharSequence title, CharSequence message, CharSequence positive, CharSequence negative, DialogInterface.OnClickListener clickListener) {
        return showAlert(context, title, message, positive, negative, clickListener, null);
    }

    /**
     * Adds a cancel listener but passes no dismiss listener.
     */
    public static AlertDialog showAlert(Context context, CharSequence title, CharSequence message, CharSequence positive, CharSequence negative, DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener) {
        return showAlert(context, title, message, positive, negative, clickListener, cancelListener, null);
    }

    /**
     * Both buttons share clickListener, so the listener must tell them apart by the which argument
     * it receives.
     */
    public static AlertDialog showAlert(Context context, CharSequence title, CharSequence message, CharSequence positive, CharSequence negative, DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, clickListener)
                .setNegativeButton(negative, clickListener)
                .setOnCancelListener(cancelListener)
                .setOnDismissListener(dismissListener)
                .create();
        dialog.show();

        return dialog;
    }
}
