/*
 * Keeps an alert dialog's icon, message or custom view, and up to three buttons in fields, and
 * pushes each value into the dialog's views once they exist. Each setter records its value first
 * and touches a view only when that view is non-null, so calls made before setup are kept. setup
 * inflates the layout, binds the views, hides the container and the buttons, then replays the
 * stored values through the same setters. A button click runs the caller's listener, then
 * dismisses on positive or cancels on negative.
 */
package com.zalvidor.component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.component.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class AlertController {
	@SuppressWarnings("unused")
	private static final String TAG = AlertController.class.getSimpleName();

	private Context mContext;
	private AlertDialog mDialog;
	private Window mWindow;

	private ImageView mIconImage;
	private TextView mMessageView;
	private Button mPositiveButton;
	private Button mNegativeButton;
	private Button mNeutralButton;

	private View mButtonPanel;
	private View mContentPanel;
	private View mContentView;
	private View mView;
	private FrameLayout mViewContainer;
	
	private boolean mDisplayIconEnabled = true;
	private Drawable mIconDrawable;
	private CharSequence mMessageText;
	private int mViewLayoutResId;
	
	private CharSequence mPositiveButtonText;
	private DialogInterface.OnClickListener mPositiveButtonClickListener;
	private CharSequence mNegativeButtonText;
	private DialogInterface.OnClickListener mNegativeButtonClickListener;
	private CharSequence mNeutralButtonText;
	private DialogInterface.OnClickListener mNeutralButtonClickListener;

	public AlertController(Context context, AlertDialog dialog) {
		mContext = context;
		mDialog = dialog;
		mWindow = dialog.getWindow();
		// The window draws no background of its own, so only the drawable set on the content view
		// shows.
		mWindow.setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void setup() {
		// The no-title request has to come before setContentView, because the window rejects
		// feature requests once content is set.
		mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.alert_dialog);

		mContentView = mDialog.findViewById(R.id.alert_content);
		mIconImage = (ImageView) mDialog.findViewById(android.R.id.icon);
		mContentPanel = mDialog.findViewById(R.id.contentPanel);
		mMessageView = (TextView) mDialog.findViewById(android.R.id.message);
		mViewContainer = (FrameLayout)mDialog.findViewById(android.R.id.custom);
		mViewContainer.setVisibility(View.GONE);

		mButtonPanel = mDialog.findViewById(R.id.buttonPanel);
		mButtonPanel.setVisibility(View.GONE);
		mPositiveButton = (Button) mDialog.findViewById(android.R.id.button1);
		mPositiveButton.setVisibility(View.GONE);
		mNegativeButton = (Button) mDialog.findViewById(android.R.id.button2);
		mNegativeButton.setVisibility(View.GONE);
		mNeutralButton = (Button) mDialog.findViewById(android.R.id.button3);
		mNeutralButton.setVisibility(View.GONE);

		// Replays the values stored by earlier setter calls now that the views are bound.
		setDisplayIconEnabled(mDisplayIconEnabled);
        setIcon(mIconDrawable);
        setMessage(mMessageText);

        // setMessage shows the text panel and setView then hides it, so a custom view wins over
        // the message, and a non-zero layout id wins over a View object. For example, a message
        // plus setView(R.layout.x) ends with only the inflated layout visible.
        if (mViewLayoutResId != 0) {
			setView(mViewLayoutResId);
		} else if (mView != null) {
			setView(mView);
		}
        setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonClickListener);
        setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonClickListener);
        setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonClickListener);
	}

	/**
	 * Picks one of two content backgrounds by the flag and removes or shows the icon to match.
	 * Before setup, only the flag is kept.
	 */
	public void setDisplayIconEnabled(boolean enabled) {
		mDisplayIconEnabled = enabled;
		if (mContentView != null) {
			mContentView.setBackgroundResource(
					mDisplayIconEnabled ? R.drawable.alert_dialog_background_light : R.drawable.alert_dialog_background_light_2);
		}
		if (mIconImage != null) {
			mIconImage.setVisibility(mDisplayIconEnabled ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setIcon(int drawableResId) {
		setIcon(mContext.getResources().getDrawable(drawableResId));
	}
	
    public void setIcon(Drawable icon) {
		// A null icon falls back to the mascot drawable, so after this call mIconDrawable is
		// non-null and setup shows the mascot if no icon was given.
		mIconDrawable = (icon == null) ? mContext.getResources().getDrawable(R.drawable.mascot) : icon;
        if (mIconImage != null) {
            mIconImage.setImageDrawable(mIconDrawable);
        }
    }
    
	public void setMessage(int messageResId) {
		setMessage(mContext.getText(messageResId));
	}
    
    public void setMessage(CharSequence message) {
    	mMessageText = message;
        // Showing a message hides the custom container, so whichever of setMessage and setView
        // runs last decides the content. A null message still switches to the text panel.
        if (mContentPanel != null && mViewContainer != null && mMessageView != null) {
        	mContentPanel.setVisibility(View.VISIBLE);
        	mViewContainer.setVisibility(View.GONE);
            mMessageView.setText(mMessageText);
        }
    }

	public void setView(int viewLayoutResId) {
		mViewLayoutResId = viewLayoutResId;
		if (mContentPanel != null && mViewContainer != null) {
			mViewContainer.setVisibility(View.VISIBLE);
			mContentPanel.setVisibility(View.GONE);

			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflating against the container gives the view its layout params without attaching
			// it. Clearing the container first makes a repeat call replace the earlier view
			// instead of stacking on it.
			View v = inflater.inflate(viewLayoutResId, mViewContainer, false);
			mViewContainer.removeAllViews();
			mViewContainer.addView(v);
		}
	}

	public void setView(View view) {
		mView = view;
		if (mContentPanel != null && mViewContainer != null) {
			mViewContainer.setVisibility(View.VISIBLE);
			mContentPanel.setVisibility(View.GONE);
			
            mViewContainer.removeAllViews();
            mViewContainer.addView(mView);
		}
	}

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
    	// These final copies let the anonymous click listener below capture the button id and
    	// listener.
    	final int buttonId = whichButton;
    	final DialogInterface.OnClickListener clickListener = listener;
        Button b = null;
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
            	mPositiveButtonText = text;
            	mPositiveButtonClickListener = listener;
                b = mPositiveButton;
                break;
                
            case DialogInterface.BUTTON_NEGATIVE:
            	mNegativeButtonText = text;
            	mNegativeButtonClickListener = listener;
                b = mNegativeButton;
                break;
                
            // Any id other than positive or negative, not just BUTTON_NEUTRAL, is stored in the
            // neutral slot.
            default:
            	mNeutralButtonText = text;
            	mNeutralButtonClickListener = listener;
                b = mNeutralButton;
                break;
        }

		// mButtonPanel is null until setup, so earlier calls only store the text and listener.
		if (mButtonPanel != null && b != null) {
	        b.setVisibility(buttonVisible(whichButton) ? View.VISIBLE : View.GONE);

            b.setText(text);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	NBSEventTrace.onClickEvent(v);
                    if (clickListener != null) {
                        clickListener.onClick(mDialog, buttonId);
                    }
                    // After the caller's listener returns, positive dismisses and negative
                    // cancels, which also fires any cancel listener. The neutral button leaves the
                    // dialog open.
                    switch (buttonId) {
                        case DialogInterface.BUTTON_POSITIVE:
                            mDialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                        	mDialog.cancel();
                            break;
                    }
                }
            });
            updateButtonPanelVisibility();
		}
    }
	
	private void updateButtonPanelVisibility() {
		if (mButtonPanel != null) {
			// The panel shows when at least one button has non-empty text. With no button text it
			// stays removed.
			if (buttonVisible(DialogInterface.BUTTON_POSITIVE) || 
					buttonVisible(DialogInterface.BUTTON_NEGATIVE) || 
						buttonVisible(DialogInterface.BUTTON_NEUTRAL)) {
				mButtonPanel.setVisibility(View.VISIBLE);
			} else {
				mButtonPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the stored text, not the Button view, so it gives the same answer before and after
	 * setup. An unknown id gives null text and false.
	 */
	private boolean buttonVisible(int whichButton) {
		CharSequence text = null;
		switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:
				text = mPositiveButtonText;
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				text = mNegativeButtonText;
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				text = mNeutralButtonText;
				break;
		}
		return !TextUtils.isEmpty(text);
	}
}
