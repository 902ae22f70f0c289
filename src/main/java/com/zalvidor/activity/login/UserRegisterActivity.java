/*
 * Registers a new account from a mobile number, a verify code and a password, then signs the user
 * in and returns to the home screen. Clicks go through onClick, which gates the verify-code and
 * register buttons on a Boolean kept in each view's tag, so taps are ignored while a request is
 * running. Each request runs through a support-library loader whose callbacks are built once and
 * reused: initLoader is used the first time and restartLoader after that, so each attempt gets its
 * own arguments. A 60-second countdown on the verify-code button is driven by a Handler-posted
 * Runnable, and it is reset when a load reports an exception or the screen is destroyed. The
 * activity result carries a JSON navigation payload, set to its cancelled form at start and to its
 * OK form only after a successful registration.
 */
package com.zalvidor.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.login.event.LoginEvent;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.ad.AdService;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.ecapi.Server;
import com.zalvidor.javascript.model.JSNavigation;
import com.zalvidor.loader.login.RegisterLoaderEx;
import com.zalvidor.loader.login.VerifyCodeLoader;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;
import com.zalvidor.rest.model.Result;
import com.zalvidor.service.DeviceUpdateService;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.SpeedDialUtils;
import com.zalvidor.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class UserRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Bundle keys that carry the form values into onCreateLoader; the login-name key is shared by
	 * both loaders.
	 */
	private static final String ARG_LOGIN_NAME = "arg_login_name";
	private static final String ARG_PASSWORD = "arg_password";
	private static final String ARG_VERIFY_CODE = "arg_verify_code";

	/**
	 * Loader ids, one slot per kind of request, so a repeat request replaces the earlier load
	 * instead of adding a new one.
	 */
	private static final int LOADER_GET_VERIFY_CODE = 0;
	private static final int LOADER_REGISTER = 1;

	private ImageView closeView;
	private TextView agreenmentView;

	private TextView callPhoneView;
	private EditText mobileView;
	private EditText verifyCodeView;
	private EditText passwordView;
	private TextView getVerifyCodeView;
	private TextView registerView;
	private ImageView showOrHidePasswordView;
	/**
	 * Seconds left on the verify-code countdown. The runnable counts it down and sets it back to
	 * 60 at zero, and verifyLoadResult also resets it on a failed load.
	 */
	private int seconds = 60;

	private Handler handler = new Handler();

	private LoaderManager.LoaderCallbacks<LoadResult<Result>> getVerifyCodeLCB;
	private LoaderManager.LoaderCallbacks<LoadResult<Member>> registerLCB;

	/**
	 * Countdown tick. While seconds is positive it shows the count and reposts itself one second
	 * later, so the label reads 60, 59, down to 1 over 60 ticks. The next tick re-enables the
	 * button through its tag and restores the original label.
	 */
	private Runnable runnable = new Runnable() {

		public void run() {

			if (seconds > 0) {
				getVerifyCodeView.setText(String.valueOf(seconds)
						+ getString(R.string.after_seconds_get));
				seconds--;
				handler.postDelayed(this, 1000);

			} else {
				getVerifyCodeView.setTag(Boolean.valueOf(true));
				seconds = 60;
				getVerifyCodeView.setText(R.string.get_verifycode);

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyHomeAsUpIndicator();
		setTitle("");
		setContentView(R.layout.activity_user_register);
		LaunchTraceService.executeTrace(getBaseContext(), "Register");
		// Presets a cancelled result, so leaving before registration succeeds still hands the
		// caller the NOLogin payload.
		setResultForWebViewActivity(Activity.RESULT_CANCELED);
		init();
	}

	private void init() {
		closeView = (ImageView) findViewById(R.id.close);
		closeView.setOnClickListener(this);

		agreenmentView = (TextView) findViewById(R.id.agreement);
		agreenmentView.setOnClickListener(this);

		callPhoneView = (TextView) findViewById(R.id.call_phone);
		callPhoneView.setOnClickListener(this);

		mobileView = (EditText) findViewById(R.id.mobile);
		verifyCodeView = (EditText) findViewById(R.id.verify_code);
		passwordView = (EditText) findViewById(R.id.password);

		getVerifyCodeView = (TextView) findViewById(R.id.get_verify_code);
		getVerifyCodeView.setOnClickListener(this);
		// The tags on the verify-code and register buttons are enable flags read by onClick; true
		// means a tap may start a request.
		getVerifyCodeView.setTag(Boolean.valueOf(true));

		registerView = (TextView) findViewById(R.id.register);
		registerView.setOnClickListener(this);
		registerView.setTag(Boolean.valueOf(true));

		showOrHidePasswordView = (ImageView) findViewById(R.id.show_or_hide_password);
		showOrHidePasswordView.setOnClickListener(this);
		// The toggle's tag is true while the password is visible. It starts false to match the
		// masked input type set on the next line.
		showOrHidePasswordView.setTag(Boolean.valueOf(false));
		passwordView.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.close:
			finish();

			break;

		case R.id.show_or_hide_password:
			// The tag is updated together with the input type and icon, so the next tap takes the
			// other branch.
			if ((Boolean) showOrHidePasswordView.getTag()) {
				showOrHidePasswordView.setTag(false);
				passwordView.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				showOrHidePasswordView.setImageResource(R.drawable.eye_off);
			} else {
				showOrHidePasswordView.setTag(true);
				passwordView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				showOrHidePasswordView.setImageResource(R.drawable.eye_on);
			}

			break;
		case R.id.get_verify_code:
			if ((Boolean) getVerifyCodeView.getTag()) {
				getVerifyCode();
			}
			break;
		case R.id.register:
			if ((Boolean) registerView.getTag()) {
				register();
			}
			break;
		case R.id.agreement:
			// Opens the agreement page in the shared web activity, passing the title and URL under
			// its extra keys.
			Intent intents = new Intent(this, WebActivity.class);
			intents.putExtra("com.zalvidor.EXTRA.TITLE",
					getString(R.string.agreement_text));
			intents.putExtra("com.zalvidor.EXTRA.URL", Server.Page.AGREEMENT);
			startActivity(intents);
			break;
		case R.id.call_phone:
			SpeedDialUtils.hotline(this, "4000000000");
			break;
		default:
			break;
		}

	}

	/**
	 * Validation stops at the first failure and shows a toast. The checks run in this order: empty
	 * number, malformed number, empty code, empty password, then a length outside 6 to 12
	 * characters. So 5 or 13 characters are refused, and 6 or 12 pass. On success the button is
	 * greyed and its tag cleared until onLoadFinished restores it.
	 */
	private void register() {

		String loginName = mobileView.getText().toString();
		String verifyCode = verifyCodeView.getText().toString();
		String password = passwordView.getText().toString();
		if (TextUtils.isEmpty(loginName)) {
			showToast(R.string.mobile_can_not_null);
		} else if (!StringUtils.isPhoneNumber(loginName)) {
			showToast(R.string.mobile_invalid);
		} else if (TextUtils.isEmpty(verifyCode)) {
			showToast(R.string.verify_code_can_not_null);
		} else if (TextUtils.isEmpty(password)) {
			showToast(R.string.password_can_not_null);
		} else if (password.length() > 12 || password.length() < 6) {
			showToast(R.string.password_length_invalid);
		} else {
			registerView.setTextColor(getResources().getColor(
					R.color.grey_text_4));
			registerView.setTag(false);

			showProgress(getString(R.string.tips),
					getString(R.string.register_ing));

			Bundle args = new Bundle();
			args.putString(ARG_LOGIN_NAME, loginName);
			args.putString(ARG_VERIFY_CODE, verifyCode);
			args.putString(ARG_PASSWORD, password);

			ensureRegisterLoaderCallBack();
			// initLoader would reuse an existing loader and ignore the new arguments, so a repeat
			// attempt restarts the loader with the current form values.
			if (getSupportLoaderManager().getLoader(LOADER_REGISTER) == null) {
				getSupportLoaderManager().initLoader(LOADER_REGISTER, args,
						registerLCB);
			} else {
				getSupportLoaderManager().restartLoader(LOADER_REGISTER, args,
						registerLCB);
			}

		}

	}

	/**
	 * Builds the register callbacks once and stores them in registerLCB, so the first init and
	 * every restart share one instance.
	 */
	private void ensureRegisterLoaderCallBack() {
		if (registerLCB == null) {
			registerLCB = new SimpleLoaderCallbacks<LoadResult<Member>>() {
				@Override
				public Loader onCreateLoader(int id, Bundle args) {
					return new RegisterLoaderEx(UserRegisterActivity.this,
							args.getString(ARG_LOGIN_NAME),
							args.getString(ARG_PASSWORD),
							args.getString(ARG_VERIFY_CODE));
				}

				public void onLoadFinished(
						Loader<LoadResult<Member>> loader,
						LoadResult<Member> data) {
					// Re-enables the button and restores its white text before looking at the
					// result, so it is usable again after both failure and success.
					registerView.setTag(true);
					registerView.setTextColor(Color.WHITE);
					dismissProgress();

					if (verifyLoadResult(LOADER_REGISTER, data)) {
						// Only a response with a non-empty access token counts as registered;
						// otherwise the progress dialog is closed and nothing else happens.
						if (!TextUtils.isEmpty(data.data.access_token)) {
							showToast(R.string.register_success);
							onAuthCompleted(data.data);
						} 
					}
				}
			};
		}
	}

	/**
	 * Saves the member as the current user and switches the result to the OK payload before
	 * posting a LoginEvent, which by default carries CODE_IN. It then starts the device and ad
	 * services and returns to the home activity.
	 */
	private void onAuthCompleted(Member member) {
		UserUtils.setCurrentUser(this, member);
		setResultForWebViewActivity(Activity.RESULT_OK);
		BusProvider.getInstance().post(new LoginEvent());
		DeviceUpdateService.startIfEnabled(this, true);
		// 发送获取广告请求
		AdService.startOnRegister(this);
		HomeActivity.backToHomeActivity(this);
	}

	/**
	 * Checks the number the same way register() does. It then disables the button and runs the
	 * countdown once right away, before the request is sent, so the label shows 60 at once.
	 */
	private void getVerifyCode() {
		String loginName = mobileView.getText().toString();
		if (TextUtils.isEmpty(loginName)) {
			showToast(R.string.mobile_can_not_null);
		} else if (!StringUtils.isPhoneNumber(loginName)) {
			showToast(R.string.mobile_invalid);
		} else {
			getVerifyCodeView.setTag(false);
			runnable.run();

			showProgress(getString(R.string.tips),
					getString(R.string.getting_verify_code));

			Bundle args = new Bundle();
			args.putString(ARG_LOGIN_NAME, loginName);

			ensureVerifyLoaderCallBack();
			if (getSupportLoaderManager().getLoader(LOADER_GET_VERIFY_CODE) == null) {
				getSupportLoaderManager().initLoader(LOADER_GET_VERIFY_CODE,
						args, getVerifyCodeLCB);
			} else {
				getSupportLoaderManager().restartLoader(LOADER_GET_VERIFY_CODE,
						args, getVerifyCodeLCB);
			}

		}
	}

	/**
	 * Built once, like the register callbacks. A reply whose code equals ok, ignoring case, shows
	 * the success toast; any other reply only dismisses the progress dialog.
	 */
	private void ensureVerifyLoaderCallBack() {
		if (getVerifyCodeLCB == null) {
			getVerifyCodeLCB = new SimpleLoaderCallbacks<LoadResult<Result>>() {

				@Override
				public Loader onCreateLoader(int id, Bundle args) {
					return new VerifyCodeLoader(UserRegisterActivity.this,
							args.getString(ARG_LOGIN_NAME));
				}

				@Override
				public void onLoadFinished(Loader<LoadResult<Result>> loader,
						LoadResult<Result> data) {
					dismissProgress();

					if (verifyLoadResult(LOADER_GET_VERIFY_CODE, data)) {
						if ("ok".equalsIgnoreCase(data.data.code)) {

							showToast(R.string.getting_verify_code_success);

						} 
					}

				}

			};
		}
	}

	/**
	 * Returns false when the load carried an exception and true otherwise. On failure it also
	 * stops and resets the countdown, so a failed register call re-enables the verify-code button
	 * as well. It clears data.exception after reading it.
	 */
	private boolean verifyLoadResult(int id, LoadResult<?> data) {
		boolean success = true;

		// On a failed load, reset the verify code countdown
		if (data.exception != null) {
			getVerifyCodeView.setTag(true);
			seconds = 60;
			getVerifyCodeView.setText(R.string.get_verifycode);
			handler.removeCallbacks(runnable);

			data.exception = null;
			success = false;
		}
		return success;
	}

	@Override
	protected void onDestroy() {
		// Removes pending ticks so the runnable no longer touches the view after the activity is
		// gone.
		getVerifyCodeView.setTag(true);
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Writes the navigation JSON into this activity's own launch intent under the back-params
	 * extra and returns that intent as the result. RESULT_OK sends Login; any other code sends
	 * NOLogin with RESULT_CANCELED.
	 */
	private void setResultForWebViewActivity(int result) {
		Intent intent = getIntent();
		switch (result) {
		case RESULT_OK:
			intent.putExtra(
					"com.zalvidor.EXTRA.BACK_PARAMS",
					JSONUtils.toJson(new JSNavigation(this,
							"Login")));
			setResult(RESULT_OK, intent);
			break;
		default:
			intent.putExtra(
					"com.zalvidor.EXTRA.BACK_PARAMS",
					JSONUtils.toJson(new JSNavigation(this,
							"NOLogin")));
			setResult(Activity.RESULT_CANCELED, intent);
			break;
		}
	}

}
