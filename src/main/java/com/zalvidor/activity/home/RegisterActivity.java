/*
 * Collects a name, an email and two password entries, checks them locally, and only then sends a
 * registration request on a background task. A button click runs getInformation, which copies the
 * inputs into fields, and then checkInformation, which reports the first problem as a toast. The
 * task reads those same fields, so this order must be kept. On success the name and password are
 * passed to the next screen as extras. On failure the server's message is shown when it has one.
 */
package com.zalvidor.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.entity.ResponseResult;
import com.zalvidor.utils.ui.EXInputView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//注册
public class RegisterActivity extends BaseActivity{
	Button btn_register;
	TitleBar titlebar;
	EXInputView user_name,user_pwd,user_pwd_again,user_email;
	CheckBox checkbox;
	TextView provision;
	/**
	 * Snapshot taken by getInformation; the success branch reads name and pwd from here, not from
	 * the views.
	 */
	String name,pwd,pwd_again,email;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initViews();
		registerTabBtnClickListener();
		}
    public void initViews(){
    	titlebar=getTitleBar();
		titlebar.showCommonTextTitleBar(getString(R.string.register));
		user_name=(EXInputView)findViewById(R.id.user_name);
		user_name.show(getString(R.string.userName), false);
		user_name.ModifyStyle();
		user_email=(EXInputView)findViewById(R.id.user_email);
		user_email.show(getString(R.string.email), false);
		user_email.ModifyStyle();
		user_pwd=(EXInputView)findViewById(R.id.user_pwd);
		user_pwd.show(getString(R.string.enter_pwd), true);
		user_pwd.ModifyStyle();
		user_pwd_again=(EXInputView)findViewById(R.id.user_pwd_again);
		user_pwd_again.show(getString(R.string.Againwed), true);
		user_pwd_again.ModifyStyle();
		checkbox=(CheckBox)findViewById(R.id.checkbox);
		provision=(TextView)findViewById(R.id.provision);
		btn_register=(Button)findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
				initTask();
			}
		});
    }
    public void getInformation(){
    	name=user_name.getText().toString();
		email=user_email.getText().toString();
		pwd=user_pwd.getText().toString();
		pwd_again=user_pwd_again.getText().toString();
    }
    //检查数据的合法性
    public boolean checkInformation(){
    	// Checks run in a fixed order and stop at the first failure, so only one toast appears.
    	// Emptiness is tested first, so isEmail never receives an empty string.
    	if(TextUtils.isEmpty(name)){
			//用户名为空
    		UIUtils.showToast(this, "请输入用户名！");
		}else if(TextUtils.isEmpty(email)){
			//邮箱为空
			 UIUtils.showToast(this, "请输入邮箱！");
		}else if(TextUtils.isEmpty(pwd)){
			//密码为空
			 UIUtils.showToast(this, "请输入密码！");
		}else if(TextUtils.isEmpty(pwd_again)){
			//重复密码为空
			 UIUtils.showToast(this, "请重复输入密码！");
		}else if(!pwd.equals(pwd_again)){
			//两次输入密码不同
			 UIUtils.showToast(this, "重复输入密码错误！");
		}else if(!isEmail(email)){
			//邮箱格式错误
			 UIUtils.showToast(this, "邮箱格式错误！");
		}else if(!checkbox.isChecked()){
			//是否阅读用户协议
			 UIUtils.showToast(this, "请先浏览快乐购用户协议！");
		}else{
			return true;
		}
		return false;
    }
    
    /**
	 * 注册查询
	 */
    public void initTask(){
    	getInformation();
    	if(checkInformation()){
    		MyRegisterTask task = new MyRegisterTask();
    		task.execute(name,pwd,email);	
    	}
    }
    class MyRegisterTask extends AsyncTask<String, Void, ResponseResult>{
		@Override
		protected ResponseResult doInBackground(String... params) {
			// params come in the order name, pwd, email, matching the execute call in initTask.
			return zalvidor.RegisterMember(params[0], params[1], params[2]);
		}
		@Override
		protected void onPostExecute(ResponseResult result) {
			// This default covers both a null result and a failure whose msg is empty.
			String info = "注册失败！";
			if(result !=null && result.isSuccess){
				info = "注册成功！";
				UIUtils.showToast(RegisterActivity.this,info);
				Intent intent= new Intent(RegisterActivity.this,PerfectInformation.class);
				intent.putExtra("user_name", name);
				intent.putExtra("user_pwd", pwd);
				RegisterActivity.this.startActivity(intent);
			}else{
				if(result != null && result.msg.length() > 0){
					info = result.msg;
				}
			    UIUtils.showToast(RegisterActivity.this, info);
			}
		}
	}
    
    /**
	 * 验证邮箱是否合法
	 */
	public static boolean isEmail(String strEmail){  
		String check = "^[a-z0-9A-Z_]([-|\\.]?[a-z0-9A-Z_])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"; 
			Pattern regex=Pattern.compile(check); 
			Matcher matcher=regex.matcher(strEmail); 
			return matcher.matches();  
	}
}
