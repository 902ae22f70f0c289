/*
 * Lets the user change the password. The three input fields are read on each button tap and
 * checked locally. Only when every check passes does a background task send the new password.
 * Validation stops at the first failing rule, then shows a toast and focuses and shakes that
 * field. On success the activity returns RESULT_OK with an "ok" extra to its caller and finishes;
 * on failure it stays open and shows a toast.
 */
package com.zalvidor.activity.more.myhappigo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.utils.ui.EXInputView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

/**
 * 密码重置
 */
public class PasswordResetActivity extends BaseActivity {
	
	
	EXInputView oldPwdExInputView;
	EXInputView newPwdExInputView;
	EXInputView againPwdExInputView;
	TitleBar titleBar = null;
	
	Button button;
	/**
	 * Overwritten on every tap before validation; checkLoginInput reads the length through this
	 * field rather than its newPwd parameter, which holds the same value at that point.
	 */
	String newpwd = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd);
		initViews();
		initShow();
		registerTabBtnClickListener();
		
	}
	public void initViews(){
		titleBar = getTitleBar();
		titleBar.showCommonTextTitleBar(getString(R.string.Resetpwd).toString());
		oldPwdExInputView = (EXInputView) findViewById(R.id.oldpwd_exinput);
		newPwdExInputView = (EXInputView) findViewById(R.id.newpwd_exinput);
		againPwdExInputView = (EXInputView) findViewById(R.id.againpwd_exinput);
		button = (Button)findViewById(R.id.recompose_pwd);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = oldPwdExInputView.getText();
				newpwd = newPwdExInputView.getText();
				String againPwd = againPwdExInputView.getText();
				if(checkLoginInput(oldPwd, newpwd, againPwd)){
					// The task gets the value at construction, so a later tap that overwrites the
					// field does not change a request already under way.
					MyPasswordResetTask task = new MyPasswordResetTask(newpwd);
					task.execute();
				}
			}
		});	
	}
	public void initShow(){
		oldPwdExInputView.show(getString(R.string.Oldpwd).toString(), true);
		oldPwdExInputView.setEditTextType();
		newPwdExInputView.show(getString(R.string.Newpwd).toString(), true);
		newPwdExInputView.setEditTextType();
		againPwdExInputView.show(getString(R.string.Againwed).toString(), true);
		againPwdExInputView.setEditTextType();
	}
	/**
	 * Checks run in a fixed order: old password empty, old password differing from session.pwd,
	 * new password empty, new password length, repeat field empty, repeat mismatch. Only the first
	 * failing check is reported, and true is returned only when none fail.
	 */
	private boolean checkLoginInput(String oldPwd, String newPwd, String againPwd) {
		boolean ok = false;
		if (oldPwdExInputView.isEmpty()) {
			UIUtils.showToast(PasswordResetActivity.this, "请输入旧密码");			
			oldPwdExInputView.shake();
			oldPwdExInputView.setFocus();
		} else if (!oldPwd.equals(session.pwd)) {
			UIUtils.showToast(PasswordResetActivity.this, "旧密码书写错误");
			oldPwdExInputView.setFocus();
			oldPwdExInputView.shake();
		}else if(newPwdExInputView.isEmpty()){
			UIUtils.showToast(PasswordResetActivity.this, "请输入新密码");
			newPwdExInputView.setFocus();
			newPwdExInputView.shake();
		}else if ((newpwd.length()<6 && newpwd.length()>0) || newpwd.length()>14){
			UIUtils.showToast(PasswordResetActivity.this, "新密码长度必须在6到14位之间");
			newPwdExInputView.shake();
			newPwdExInputView.setFocus();
		}else if(againPwdExInputView.isEmpty()){
			UIUtils.showToast(PasswordResetActivity.this, "请再一次输入新密码");
			againPwdExInputView.setFocus();
			againPwdExInputView.shake();
		}else if(!newPwd.equals(againPwd)){
			UIUtils.showToast(PasswordResetActivity.this, "重复密码书写错误");
			againPwdExInputView.setFocus();
			againPwdExInputView.shake();
		}else{
			ok = true;
		}
		return ok;
	}
	/**
	 * Keeps its own copy of the new password, separate from the activity field of the same name.
	 */
	class MyPasswordResetTask extends AsyncTask<Void, Void, Boolean>{
		String newpwd;
		public MyPasswordResetTask(String newpwd){
			this.newpwd = newpwd;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			return zalvidor.doResetPassword(session, newpwd, true);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// A false result leaves the form filled in, so the user can tap again to retry.
			if(!result){
				UIUtils.showToast(PasswordResetActivity.this, "修改密码失败");
			}else{
				// This intent is never started; it only carries the success message back to the
				// caller through setResult.
				Intent intent = new Intent(PasswordResetActivity.this, MyHappyGoActivity.class);
				intent.putExtra("ok", "修改密码成功");
				PasswordResetActivity.this.setResult(RESULT_OK,intent);
				PasswordResetActivity.this.finish();
			}
		}
	}
}
