/*
 * A progress dialog whose whole content is a HUD view created in the constructor. Messages go
 * straight to that view, and a message set while no view exists is kept and applied in onCreate.
 */
package com.zalvidor.component.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.zalvidor.component.R;
import com.zalvidor.component.widget.ProgressHUDView;

public class ProgressHUD extends ProgressDialog {

	private ProgressHUDView mView;
	private CharSequence mMessage;

	public ProgressHUD(Context context) {
		super(context, R.style.ZalvidorTheme_Dialog_Alert_ProgressHUD);
		init();
	}
	
	public ProgressHUD(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	private void init() {
		mView = new ProgressHUDView(getContext());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The feature has to be requested before any content is set on the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(mView);
        if (mMessage != null) {
        	mView.setMessage(mMessage);
        }
	}
	
	@Override
	public void setMessage(CharSequence message) {
		if (mView != null) {
			mView.setMessage(message);
		} else {
			// This is reached only while mView is still null, and onCreate applies the stored
			// message later.
			mMessage = message;
		}
	}
}
