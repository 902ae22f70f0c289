/*
 * Lets the signed-in user change the account email. Pressing the button first checks locally that
 * the password field matches the password held in the session and that the new address passes a
 * regex. Only then does it start a background task that sends the new address, and the task's
 * Boolean result picks one of three toasts.
 */
package com.zalvidor.activity.more.myhappigo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.utils.ui.EXInputView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailResetActivity extends BaseActivity {
	EXInputView loginpwd;
	EXInputView newEmail;
	Button button;
	TitleBar titlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_email);
		initViews();
		initshow();
		registerTabBtnClickListener();
	}

	public void initViews() {
		titlebar = getTitleBar();
		titlebar.showCommonTextTitleBar("修改Email");
		loginpwd = (EXInputView) findViewById(R.id.input_pwd);
		newEmail = (EXInputView) findViewById(R.id.input_new_Email);
		button = (Button) findViewById(R.id.recompose_Email);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkLoginInput(loginpwd, newEmail)) {
					// The address is read on the UI thread and passed into the task, so
					// doInBackground never touches the views.
					MyEmailResetTask task = new MyEmailResetTask(newEmail
							.getText());
					task.execute();
				}
			}
		});
	}

	public void initshow() {
		loginpwd.show(getString(R.string.Loginpwd).toString(), true);
		loginpwd.setEditTextType();
		newEmail.show(getString(R.string.NewEmail), false);
		newEmail.setEditTextType();
	}

	class MyEmailResetTask extends AsyncTask<Void, Void, Boolean> {
		String newEmail;

		public MyEmailResetTask(String newEmail) {
			this.newEmail = newEmail;
		}

		protected Boolean doInBackground(final Void... args) {
			return zalvidor.doResetEmail(session, newEmail, true);
		}

		protected void onPostExecute(final Boolean result) {
			if (result == null) {
				UIUtils.showToast(EmailResetActivity.this, "数据修改失败！");
			} else if (result) {
				UIUtils.showToast(EmailResetActivity.this, "修改成功！");
			} else {
				UIUtils.showToast(EmailResetActivity.this, "修改失败！");
			}
		}
	}

	/**
	 * The checks run in order and stop at the first failure, which gets feedback: an empty or
	 * mismatched password shakes and refocuses the password field, while a bad address only shows
	 * a toast. Returns true only when all three checks pass.
	 */
	public boolean checkLoginInput(EXInputView loginpwd, EXInputView newEmail) {
		boolean flag = false;
		if (loginpwd.isEmpty()) {
			loginpwd.shake();
			loginpwd.setFocus();
		} else if (!loginpwd.getText().equals(session.pwd)) {
			UIUtils.showToast(EmailResetActivity.this, "密码错误！");
			loginpwd.shake();
			loginpwd.setFocus();
		} else if (!isEmail(newEmail.getText())) {
			UIUtils.showToast(this, "邮箱格式错误！");
		} else {
			flag = true;
		}
		return flag;
	}

	public static boolean isEmail(String strEmail) {
		String strPattern = "^[a-z0-9A-Z_]([-|\\.]?[a-z0-9A-Z_])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
}
