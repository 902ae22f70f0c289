/*
 * Login screen: it reads a break-point code from the launching intent, prefills the saved
 * username, and on a login click checks that both fields are non-empty before running LoginTask
 * off the UI thread. On success the task builds the session, then either saves or clears the
 * remembered credentials according to the checkbox, and returns RESULT_OK to the caller. doLogin
 * sets the userName and pwd fields, and onPostExecute reads them later, so they must be assigned
 * before the task starts.
 */
package com.zalvidor.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.entity.Session;
import com.zalvidor.util.DigestUtils;
import com.zalvidor.utils.ui.EXInputView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {
	public static final String BREAK_POINT_INTENT_KEY = "BREAK_POINT_INTENT_KEY";
	public final static int HOME_BREAK_POINT = 1;
	public final static int SETTLEMENT_BREAK_POINT = 2;
	public final static int GOODSDETAIL_BREAK_POINT = 3;
	public final static int LOTTERY_BREAK_POINT = 4;
	
	private static final int LOGIN = R.id.btn_login;// 登录按钮ID
	/**
	 * Stays 0 when the intent has no extras; 0 matches no case in break2Point, so the screen then
	 * stays open after login.
	 */
	private int currentBreakPoint;
	
	TitleBar titleBar;
	String userName;
	String pwd;
	Dialog loginDialog;
	EXInputView userNameEXT;
	EXInputView pwdEXT;
	SharedPreferences sp;
	CheckBox chkLogin;

	boolean isSave = true;// 是否记住用户名和密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		Intent intent = getIntent();
		
		// getInt yields 0 when the extras lack BREAK_POINT_INTENT_KEY.
		if (intent.getExtras() != null) {
			this.currentBreakPoint = intent.getExtras().getInt(
					BREAK_POINT_INTENT_KEY);
		}
		
		initViews();
		registerTabBtnClickListener();

		Timer timer;
		timer = new Timer();
		// Second keyboard request, 200 ms after creation, following the 100 ms one posted in
		// initViews.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				UIUtils.showSoftInput(LoginActivity.this, userNameEXT);
			}
		}, 200);
	}
	private void initViews() {
		sp = getSharedPreferences("user_sharedPreferences", MODE_PRIVATE);
		Resources resource = getResources();

		titleBar = getTitleBar();
		titleBar.showCommonTextTitleBar(resource.getString(R.string.userlogin));
		chkLogin = (CheckBox) findViewById(R.id.chk_autologin);

		userNameEXT = (EXInputView) findViewById(R.id.exinput_username);
		userNameEXT.show(resource.getString(R.string.user_name), false);
		
		// This local shadows the field, so only the input text is prefilled; the field stays null
		// until doLogin.
		String userName = sp.getString("username", null);
		
		if (userName != null)
			userNameEXT.editText.setText(userName);

		pwdEXT = (EXInputView) findViewById(R.id.exinput_pwd);
		pwdEXT.show(resource.getString(R.string.password), true);

		userNameEXT.postDelayed(new Runnable() {

			@Override
			public void run() {
				UIUtils.showSoftInput(LoginActivity.this, userNameEXT);

			}
		}, 100);

	}

	/**
	 * Only the login button's ID is handled; clicks from any other view fall through and do
	 * nothing.
	 */
	public void onClickedHander(View view) {

		switch (view.getId()) {
		case LOGIN:
			doLogin();
			break;

		}

	}

	private void doLogin() {

		// Trimming makes an input of only spaces count as empty in isVerify.
		userName = userNameEXT.getText().trim();
		pwd = pwdEXT.getText().trim();

		if (isVerify(userName, pwd)) {
			LoginTask task = new LoginTask();
			task.execute(userName, pwd);

		}

	}

	/**
	 * Username is checked first, so when both are empty only the username field shakes and gets
	 * focus.
	 */
	private boolean isVerify(String userName, String pwd) {
		boolean isSuccess = false;

		if (TextUtils.isEmpty(userName)) {
			userNameEXT.shake();
			userNameEXT.setFocus();

		} else if (TextUtils.isEmpty(pwd)) {
			pwdEXT.shake();
			pwdEXT.setFocus();
		} else {
			isSuccess = true;

		}
		return isSuccess;
	}

	/**
	 * Any of the four break-point constants closes the screen with RESULT_OK; other values, 0
	 * included, leave it open.
	 */
	public void break2Point() {
		switch (currentBreakPoint) {
		case LoginActivity.GOODSDETAIL_BREAK_POINT:
		case LoginActivity.HOME_BREAK_POINT:
		case LoginActivity.SETTLEMENT_BREAK_POINT:
		case LoginActivity.LOTTERY_BREAK_POINT:
			setResult(RESULT_OK);
			finish();
			break;
		}
		
	}
	
	public void initSession2(Context context, String uid, String accesskey,
			String username, String pwd, boolean isSave) {

		// Replaces the shared session whether or not the credentials are remembered.
		session = new Session(uid, accesskey, username, pwd);
		if (isSave) {
			SharedPreferences sp = context.getSharedPreferences(
					"user_sharedPreferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("uid", uid);
			editor.putString("accesskey", accesskey);
			editor.putString("username", username);
			// Stores the result of DigestUtils.saltedHash, not the typed password.
			editor.putString("pwd", DigestUtils.saltedHash(pwd));
			editor.putString("ISSAVED", isSave + "");
			editor.commit();

		} else {
			// 未勾选记住时清除此前保存的密码，结算时不再要求确认另一账户的密码
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"user_sharedPreferences", MODE_PRIVATE).edit();
			// Only pwd and ISSAVED are removed; uid, accesskey and username stay, so the username
			// is still prefilled next time.
			editor.remove("pwd");
			editor.remove("ISSAVED");
			editor.commit();
		}
	}
	
	/**
	 * Same save path as initSession2, but it writes no ISSAVED flag and removes nothing when
	 * isSave is false.
	 */
	public static void initSession(Context context, String uid,
			String accesskey, String username, String pwd, boolean isSave) {

		session = new Session(uid, accesskey, username, pwd);
		if (isSave) {
			SharedPreferences sp = context.getSharedPreferences(
					"user_sharedPreferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("uid", uid);
			editor.putString("accesskey", accesskey);
			editor.putString("username", username);
			editor.putString("pwd", DigestUtils.saltedHash(pwd));
			editor.commit();

		}
	}



	public void RegistrationOnclick(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);

	}

	public void ActivateOnclick(View view) {
		Intent intent = new Intent(this, ActivateActivity.class);
		startActivity(intent);
	}

	class LoginTask extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			// The result is read as [uid, accesskey] in onPostExecute.
			return zalvidor.getLoginResult(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String[] resultArray) {
			// A null result or one without exactly two entries shows the error toast; two entries
			// with an empty uid show the failure toast.
			if (resultArray != null && resultArray.length == 2) {
				if (TextUtils.isEmpty(resultArray[0])) {

					UIUtils.showToast(LoginActivity.this,
							R.string.login_result_failed);
				} else {

					String uid = resultArray[0];
					String acckey = resultArray[1];
					// The remember choice comes from the checkbox at completion time, not from the
					// isSave field.
					initSession2(LoginActivity.this, uid, acckey, userName,
							pwd, chkLogin.isChecked());
					UIUtils.showToast(LoginActivity.this,
							R.string.login_result_success);
					break2Point();
				}
			} else {
				UIUtils.showToast(LoginActivity.this,
						R.string.login_result_error);
			}
		}

	}
}
