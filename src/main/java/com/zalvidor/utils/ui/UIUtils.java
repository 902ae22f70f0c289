/*
 * Static helpers for common screen feedback: modal dialogs, short toasts, a full-screen cover
 * popup, the soft keyboard and the fullscreen window flag. Each call works directly on the context
 * it is given. hideSoftInput and cancelFullScreen cast that context to Activity.
 */
package com.zalvidor.utils.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zalvidor.activity.R;

public class UIUtils {
	/**
	 * 加载正在加载中对话框
	 * 
	 * @param context
	 */
	public static Dialog showLoadingDialog(final Context context) {
		// The dialog is shown at once and has no buttons. The caller keeps the returned Dialog to
		// dismiss it when the work ends.
		Dialog dialog = new AlertDialog.Builder(context).setMessage("正在处理中...")
				.show();
		return dialog;
	}

	/**
	 * 加载正在加载中对话框
	 * 
	 * @param context
	 * @param message
	 */
	public static Dialog showLoadingDialog(final Context context,
			String message) {
		Dialog dialog = new AlertDialog.Builder(context).setMessage(message)
				.show();
		return dialog;
	}

	/**
	 * 
	 * @param context
	 * @param title
	 *            对话框抬头
	 * @param text
	 *            内容字串
	 * @param positiveBtnlistener
	 *            确定按钮监听器
	 */
	public static Dialog showConfirmDialog(final Context context,
			String title, String text,
			DialogInterface.OnClickListener positiveBtnlistener) {
		// The "取消" button has no listener, so clicking it only closes the dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setMessage(text).setPositiveButton("确定", positiveBtnlistener)
				.setNegativeButton("取消", null).setTitle(title)
				.setMessage(text);
		Dialog dialog = builder.show();
		return dialog;
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 *            上下文对象
	 * @param text
	 *            Toast文本
	 * @return 创建的Toast
	 */
	public static Toast showToast(final Context context, final String text) {
		
		Toast toast=Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}
	public static Toast showToast(final Context context, final int stringResId) {
		// The resource id is resolved to text through the context before the toast is made.
		Toast toast=Toast.makeText(context, context.getString(stringResId), Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}

	public static Toast showToast(final Context context, final String text,
			Toast toast) {
		// Cancelling the earlier toast stops messages from queuing one after another. Callers
		// store the returned toast and pass it on the next call, for example to replace "saving"
		// with "saved" at once.
		Toast returnToast = toast;
		if (returnToast != null) {
			returnToast.cancel();
			returnToast = null;
		}
		returnToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		returnToast.show();
		return returnToast;
	}

	// 弹出窗口半透明效果
	public static PopupWindow showBlackCoverPopWindow(Context context,
			View showAtView) {
		PopupWindow popWindow = new PopupWindow(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the cover layout and shows it full screen at 0,0 in the window of showAtView,
		// which must be attached to a window. The caller dismisses the returned popup.
		View popwindowCoverView = inflater.inflate(R.layout.popwindow_cover,
				null);
		popWindow = new PopupWindow(popwindowCoverView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popWindow.showAtLocation(showAtView, Gravity.NO_GRAVITY, 0, 0);
		return popWindow;
	}

	/**
	 * 手动隐藏软件盘
	 * 
	 * @param context
	 *            上下文对象
	 */
	public static void hideSoftInput(final Context context) {
		// With no focused view there is no window token to hide from, so nothing happens.
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			InputMethodManager inputMgr = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
			inputMgr.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 手动显示软键盘
	 * 
	 * @param context
	 *            上下文对象
	 * @param view
	 *            显示对应的view
	 */
	public static void showSoftInput(final Context context, final View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}
	/**
	 * Clears only the fullscreen window flag; the context must be an Activity.
	 */
	public static void cancelFullScreen(Context context){
		 ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	
	}
}
