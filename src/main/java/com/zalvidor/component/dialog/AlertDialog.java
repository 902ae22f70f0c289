package com.zalvidor.component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.util.SparseArray;
import android.view.View;

import com.zalvidor.component.R;

/**
 * A subclass of Dialog. Simplify the common programming task of creating a
 * dialog with buttons. You can use {@link Builder} to create buttons, specify
 * text, set custom view and icon.
 */
public class AlertDialog extends AppCompatDialog {
	@SuppressWarnings("unused")
	private static final String TAG = "SimpleAlertDialog";

	private AlertController mAlert;

	public AlertDialog(Context context) {
		this(context, 0);
	}

	/**
	 * A theme of 0 uses the default dialog theme; create passes the alert style instead.
	 */
	public AlertDialog(Context context, int theme) {
		super(context, theme);
		mAlert = new AlertController(getContext(), this);
	}
	
	/**
	 * Creates a dialog with the <var>cancelable</var> feature set to
	 * true if <var>cancelable</var> is true.
	 *
	 * @param context The context the dialog should run it.
	 * @param cancelable If true, set the dialog cancelable.
	 * @param cancelListener The listener called when the dialog is canceled.
	 */
	public AlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		// Cancelable and the cancel listener are set again explicitly after the superclass
		// constructor.
		super(context, cancelable, cancelListener);
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);
		mAlert = new AlertController(getContext(), this);
	}

	/**
	 * View setup must follow super.onCreate so the window exists before content is set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAlert.setup();
	}
	
	/**
	 * The setters below may be called before or after show; before onCreate they only store
	 * values.
	 */
	public void setDisplayIconEnabled(boolean displayIconEnabled) {
		mAlert.setDisplayIconEnabled(displayIconEnabled);
	}

	public void setIcon(int drawableResId) {
		mAlert.setIcon(drawableResId);
	}

	public void setIcon(Drawable icon) {
		mAlert.setIcon(icon);
	}

	public void setMessage(int messageResId) {
		mAlert.setMessage(messageResId);
	}

	public void setMessage(CharSequence message) {
		mAlert.setMessage(message);
	}

	public void setView(int viewLayoutResId) {
		mAlert.setView(viewLayoutResId);
	}

	public void setView(View view) {
		mAlert.setView(view);
	}

	/**
	 * whichButton should be one of the DialogInterface BUTTON_ constants; others become the
	 * neutral button.
	 */
	public void setButton(int whichButton, CharSequence text, OnClickListener listener) {
		mAlert.setButton(whichButton, text, listener);
	}

	/**
	 * Builder class for creating a {@link AlertDialog}.
	 */
	public static class Builder {
		private Context mContext;
		private boolean mDisplayIconEnabled = true;
		private Drawable mIconDrawable;
		private CharSequence mMessageText;
		private View mView;
		private int mViewLayoutResId;
		/**
		 * Keyed by button id, so setting the same button twice replaces its text and listener.
		 */
		private SparseArray<ButtonInfo> mButtonInfos;
		private boolean mCancelable;
		private OnCancelListener mOnCancelListener;
		private OnDismissListener mOnDismissListener;
		
		/**
		 * Creates a builder for an alert dialog.
		 * 
		 * @param context
		 *            the parent context
		 */
		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Set whether the dialog icon is displayed.
		 * 
		 * @param displayIconEnabled
		 *            true to display the icon
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setDisplayIconEnabled(boolean displayIconEnabled) {
			mDisplayIconEnabled = displayIconEnabled;
			return this;
		}

		/**
		 * Set the resource id of the {@link Drawable} to be used as the dialog
		 * icon.
		 * 
		 * @param drawableResId
		 *            Resource id of a Drawable to be used as the icon.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setIcon(int drawableResId) {
			// The drawable is resolved immediately, so an invalid resource id throws here rather
			// than at create.
			return setIcon(mContext.getResources().getDrawable(drawableResId));
		}

		/**
		 * Set the {@link Drawable} to be used as the dialog icon. A null icon
		 * falls back to the default icon.
		 * 
		 * @param icon
		 *            {@link Drawable} to be used as the icon.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setIcon(Drawable icon) {
			mIconDrawable = icon;
			return this;
		}

		/**
		 * Set the message to display using the given resource id.
		 * 
		 * @param messageResId
		 *            the message resource id
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setMessage(int messageResId) {
			return setMessage(mContext.getText(messageResId));
		}

		/**
		 * Set the message to display.
		 * 
		 * @param message
		 *            The message to display
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setMessage(CharSequence message) {
			mMessageText = message;
			return this;
		}

		/**
		 * Set a custom view layout to be set in the dialog. If a message is set
		 * along with the view, it will not be displayed.
		 * 
		 * @param viewLayoutResId
		 *            The layout resource to inflate into the content area
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setView(int viewLayoutResId) {
			// Setting a layout clears any View instance so only the last setView call takes
			// effect.
			mViewLayoutResId = viewLayoutResId;
			mView = null;
			return this;
		}
		
		/**
		 * Set a custom view to be set in the dialog. If a message is set
		 * along with the view, it will not be displayed.
		 * 
		 * @param view
		 *            The view to place in the content area of the dialog
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setView(View view) {
			// Clears the layout id, since create prefers the layout id whenever it is non-zero.
			mView = view;
			mViewLayoutResId = 0;
			return this;
		}

		/**
		 * The array is created lazily so a builder without buttons allocates nothing until create.
		 */
		private void ensureButtonInfos() {
			if (mButtonInfos == null) {
				mButtonInfos = new SparseArray<ButtonInfo>();
			}
		}

		/**
		 * Set a listener to be invoked when a button of the dialog is pressed.
		 * 
		 * @param whichButton
		 *            The identifier of the button.
		 * @param text
		 *            The text to display in the button.
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setButton(int whichButton, CharSequence text, OnClickListener listener) {
			ensureButtonInfos();
			ButtonInfo bi = mButtonInfos.get(whichButton);
			if (bi == null) {
				bi = new ButtonInfo();
				mButtonInfos.append(whichButton, bi);
			}
			bi.text = text;
			bi.clickListener = listener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the end user taps the positive
		 * button.
		 * 
		 * @param textResId
		 *            The button text
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setPositiveButton(int textResId, OnClickListener listener) {
			return setPositiveButton(mContext.getText(textResId), listener);
		}

		/**
		 * Set a listener to be invoked when the end user taps the positive
		 * button.
		 * 
		 * @param text
		 *            The button text
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
			setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
			return this;
		}

		/**
		 * Set a listener to be invoked when the end user taps the negative
		 * button.
		 * 
		 * @param textResId
		 *            The button text
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setNegativeButton(int textResId, OnClickListener listener) {
			return setNegativeButton(mContext.getText(textResId), listener);
		}

		/**
		 * Set a listener to be invoked when the end user taps the negative
		 * button.
		 * 
		 * @param text
		 *            The button text
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
			setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
			return this;
		}

		/**
		 * Set a listener to be invoked when the end user taps the neutral
		 * button.
		 * 
		 * @param textResId
		 *            The button text
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setNeutralButton(int textResId, OnClickListener listener) {
			return setNeutralButton(mContext.getText(textResId), listener);
		}

		/**
		 * Set a listener to be invoked when the end user taps the neutral
		 * button.
		 * 
		 * @param text
		 *            The button text
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setNeutralButton(CharSequence text, OnClickListener listener) {
			setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
			return this;
		}

		/**
		 * Sets whether the dialog is cancelable or not.  Default is false.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		/**
		 * Sets the callback that will be called if the dialog is canceled.
		 * <br/>
		 * Even in a cancelable dialog, the dialog may be dismissed for reasons
		 * other than being canceled or one of the supplied choices being
		 * selected. If you are interested in listening for all cases where the
		 * dialog is dismissed and not just when it is canceled, see
		 * {@link #setOnDismissListener(OnDismissListener) setOnDismissListener}.
		 *
		 * @see #setCancelable(boolean)
		 * @see #setOnDismissListener(OnDismissListener)
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			mOnCancelListener = onCancelListener;
			return this;
		}

		/**
		 * Sets the callback that will be called when the dialog is dismissed for any reason.
		 *
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder setOnDismissListener(OnDismissListener onDismissListener) {
			mOnDismissListener = onDismissListener;
			return this;
		}

		/**
		 * Creates an {@link AlertDialog} with the arguments supplied to this
		 * builder.
		 * <p>
		 * Calling this method does not display the dialog. If no additional
		 * processing is needed, {@link #show()} may be called instead to both
		 * create and display the dialog.
		 * 
		 * @see #show()
		 * @return a new AlertDialog
		 */
		public AlertDialog create() {
			AlertDialog dialog = new AlertDialog(mContext, R.style.ZalvidorTheme_Dialog_Alert);
			dialog.setDisplayIconEnabled(mDisplayIconEnabled);
			dialog.setIcon(mIconDrawable);
			dialog.setMessage(mMessageText);
			// A layout id takes precedence over a View, in line with the controller's own order.
			if (mViewLayoutResId != 0) {
				dialog.setView(mViewLayoutResId);
			} else if (mView != null) {
				dialog.setView(mView);
			}
			
			ensureButtonInfos();
			// Visits buttons in id order, not in the order they were set.
			for (int i = 0; i < mButtonInfos.size(); i++) {
				ButtonInfo bi = mButtonInfos.valueAt(i);
				if (bi != null) {
					dialog.setButton(mButtonInfos.keyAt(i), bi.text, bi.clickListener);
				}
			}
			
			// Set up the cancelable.
			dialog.setCancelable(mCancelable);
			// A cancelable dialog is also canceled by touching outside it.
			if (mCancelable) {
				// Outside touches cancel only when cancelable; otherwise the default outside-touch
				// behaviour stays.
				dialog.setCanceledOnTouchOutside(true);
			}
			
			dialog.setOnCancelListener(mOnCancelListener);
			dialog.setOnDismissListener(mOnDismissListener);
			return dialog;
		}

		/**
		 * Creates an {@link AlertDialog} with the arguments supplied to this
		 * builder and immediately displays the dialog.
		 * <p>
		 * Calling this method is functionally identical to:
		 * <pre>
		 *     AlertDialog dialog = builder.create();
		 *     dialog.show();
		 * </pre>
		 * 
		 * @see #create()
		 * @return a new AlertDialog
		 */
		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
		
		private class ButtonInfo {
			CharSequence text;
			OnClickListener clickListener;
		}
	}
}
