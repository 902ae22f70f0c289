/*
 * Sends a new message made of free text and a mobile number. The button copies both fields into
 * telephone and context. initShow then validates them and, only if both pass, starts a background
 * task with the session uid, the text and the number. The task's Boolean result selects a success
 * or failure toast.
 */
package com.zalvidor.activity.more.myhappigo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.utils.ui.EXInputView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageAddtionActivity extends BaseActivity {
	EXInputView message_addation_layout;
	EXInputView message_addation_telephone;
	Button button;
	TitleBar title;
	public int lineCount = 10;
	String telephone;
	String context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_addation);
		initViews();
		registerTabBtnClickListener();
	}

	private void initViews() {
		title = getTitleBar();
		title.showCommonTextTitleBar("添加留言");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 50);
		message_addation_layout = (EXInputView) findViewById(R.id.message_addation_layout);
		message_addation_layout.showMutiline("内容：");
		message_addation_layout.textView.setTextColor(getResources().getColor(R.color.black));
		message_addation_telephone = (EXInputView) findViewById(R.id.message_addation_telephone);
		message_addation_telephone.show("手机：", false);
		message_addation_telephone.textView.setTextColor(getResources().getColor(R.color.black));
		button = (Button) findViewById(R.id.message_btn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				telephone = message_addation_telephone.getText();
				// These fields hold the values that are validated and sent, so they must be
				// refreshed before initShow runs.
				context = message_addation_layout.getText().toString();
				initShow();
			}
		});
	}

	private void initShow() {
		if (isRight()) {
			MyMessageAddtionTask task = new MyMessageAddtionTask();
			// The parameters are positional: doInBackground reads uid, content and phone as
			// params[0] to params[2].
			task.execute(session.uid, context, telephone);
		}
	}

	class MyMessageAddtionTask extends AsyncTask<String, Void, Boolean> {
		protected Boolean doInBackground(String... params) {
			return zalvidor.addMessage(params[0], params[1], params[2]);
		}

		protected void onPostExecute(final Boolean result) {
			if (result) {
				UIUtils.showToast(MessageAddtionActivity.this, "留言发送成功");
			} else {
				UIUtils.showToast(MessageAddtionActivity.this, "留言发送失败");
			}
		}
	}

	private boolean isRight() {
		// The content check runs first and && stops there, so an empty message shows only the
		// content toast and the phone number is not checked.
		if (checkNull(context) && isTelephone(telephone)) {
			return true;
		} else
			return false;
	}

	public boolean checkNull(String s) {
		boolean flag = true;
		// Only zero length counts as empty; a message made only of spaces passes.
		if (s.length() == 0) {
			UIUtils.showToast(this, "请输入留言内容");
			flag = false;
		}
		return flag;
	}

	public boolean isTelephone(String telephone) {
		boolean flag = false;
		if (telephone.length() == 0) {
			UIUtils.showToast(this, "请输入手机号");
			message_addation_telephone.setFocus();
			message_addation_telephone.shake();
			return flag;
		} else {
			// Accepts exactly 11 digits starting with 1, whose next two digits are 3 followed by
			// any digit, or 58, 59, 88 or 89: "13912345678" passes, "15012345678" fails.
			String strPattern = "^[1]([3][0-9]{1}|59|58|88|89)[0-9]{8}$";
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(telephone);
			if (!m.matches()) {
				message_addation_telephone.setFocus();
				message_addation_telephone.shake();
				UIUtils.showToast(this, "手机格式错误");
			}

			// matches() is evaluated again to give the return value; invalid input has already
			// shaken and refocused the field.
			return m.matches();
		}
	}
}
