/*
 * Collects a user's real name, sex, birthday, phone and postal address and submits them in a
 * background task through zalvidor.doPerfectInformation. The credentials sent come from the shared
 * session when it holds both username and password, otherwise from the user_name and user_pwd
 * intent extras read in getMySession. On a non-null result the activity either returns RESULT_OK
 * to its caller or builds a new Session from the reply and opens MyHappyGoActivity. initSession
 * replaces the shared session and can persist the login to private SharedPreferences, and
 * LoginTask feeds a login reply into it.
 */
package com.zalvidor.activity.home;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.activity.more.myhappigo.AddressChoosedSubLayout;
import com.zalvidor.activity.more.myhappigo.MyHappyGoActivity;
import com.zalvidor.entity.Session;
import com.zalvidor.util.DigestUtils;
import com.zalvidor.utils.ui.EXInputView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.Calendar;
import java.util.HashMap;

public class PerfectInformation extends BaseActivity{
	TitleBar titleBar;
	EXInputView perfectinformation_name,birthday,street,telephone;
	RadioButton perfectinformation_man,perfectinformation_woman;
	RadioGroup radiogroup;
	Button button;
	/**
	 * Starts as "woman", so until the radio group reports a change getSex maps this to "2".
	 */
	String sex="woman";
	/**
	 * Set only by getMySession, and only when both extras are present; otherwise both stay null.
	 */
	String user_name,user_pwd;
	AddressChoosedSubLayout addresschoosedsublayout;
	   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfectinformation);
		getMySession();
	    initViews();
		registerTabBtnClickListener();
   }
	 public void getMySession() {
			Intent intent = getIntent();
			// Both extras must be non-null; if either one is missing, neither field is assigned.
			if ((intent != null) && (intent.getExtras() != null) && (intent.getExtras().getString("user_name")!=null)&&(intent.getExtras().getString("user_pwd")!=null)) {
				user_name = intent.getExtras().getString("user_name");
				user_pwd = intent.getExtras().getString("user_pwd");
			}
		}
	    private void initViews() {
	    	
	    	titleBar = getTitleBar();
			titleBar.showCommonTextTitleBar("基本信息完善");
			
			perfectinformation_name=(EXInputView)findViewById(R.id.perfectinformation_name);
			perfectinformation_name.show(getString(R.string.perfectinformation_name), false);
			radiogroup=(RadioGroup)findViewById(R.id.perfectinformation_RadioGroup);
			// Turns the checked button id into the key getSex understands; any other id leaves sex
			// unchanged.
			radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.perfectinformation_man:
						  sex="man";
						break;
                    case R.id.perfectinformation_woman:
                    	sex="woman";
						break;
					default:
						break;
					}
				}
			});
			perfectinformation_man=(RadioButton)findViewById(R.id.perfectinformation_man);
			perfectinformation_woman=(RadioButton)findViewById(R.id.perfectinformation_woman);
			birthday=(EXInputView)findViewById(R.id.perfectinformation_birthday);
			birthday.show(getString(R.string.perfectinformation_birthday), false);
			birthday.hideEditTextFocus();
			// Tapping the birthday field opens a DatePickerDialog seeded with today's date, and
			// the chosen date is written back as year年MM月DD日, the form getMap later parses.
			birthday.editText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					    Calendar calendar = Calendar.getInstance();   //此方法返回一个日历
				        DatePickerDialog data = new DatePickerDialog(PerfectInformation.this, new DatePickerDialog.OnDateSetListener() {
				            @Override
				            public void onDateSet(DatePicker view, int year, int monthOfYear,
				                    int dayOfMonth) {
				            	// monthOfYear is zero-based, hence the +1; the padding test uses <
				            	// 9 because months 0 to 8 become 1 to 9. Example: year 1990,
				            	// monthOfYear 2, dayOfMonth 5 gives "1990年03月05日".
				            	StringBuilder month_personal1 = new StringBuilder(String.valueOf(monthOfYear+1));
				            	String day_personal1 = new StringBuilder(String.valueOf(dayOfMonth)).toString();
				            	String month_personal2;
				            	if(monthOfYear < 9){
				            		month_personal2="0"+month_personal1.toString();
				            	}else{
				            		month_personal2=month_personal1.toString();
				            	}
				            	if(dayOfMonth < 10){
				            		day_personal1="0"+day_personal1;
				            	}
				            	StringBuilder date =new StringBuilder(String.valueOf(year)).append("年").append(month_personal2).append("月").append(day_personal1).append("日");
				            	birthday.showEditText(date.toString());
				            }
				            
				        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				                .get(Calendar.DAY_OF_MONTH));
				        data.show();
				}
			});
			street=(EXInputView)findViewById(R.id.perfectinformation_street);
			street.show(getString(R.string.perfectinformation_address), false);
			street.setHint("请输入门牌号等");
			telephone=(EXInputView)findViewById(R.id.perfectinformation_telephone);
			telephone.show(getString(R.string.perfectinformation_phone), false);
			button=(Button)findViewById(R.id.perfectinformation_modify);
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initTask();
				}
			});
			// This sub-layout supplies the town postcode, postseq, a_seq and the addrtype that
			// getMap reads when the form is submitted.
			addresschoosedsublayout=new AddressChoosedSubLayout(this, zalvidor, session, true);
			addresschoosedsublayout.initPrivince();
		    
	    }
	    /**
	     * Builds the request parameters from the current view contents; fid is always "as1005".
	     */
	    private HashMap<String, String> getMap(){
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("fid", "as1005");
			map.put("realname",perfectinformation_name.getText());//姓名
			// Session credentials are used only when both are non-null; otherwise the values taken
			// from the intent extras are sent, which may be null.
			if((session.username != null) && (session.pwd != null)){
				//登录成功时调用
				map.put("username", session.username);//用户名
				map.put("pwd", session.pwd);		//密码
			}else{
				//注册完成后未登录调用
				map.put("username", user_name);//用户名
				map.put("pwd", user_pwd);		//密码
			}
			map.put("mobile",telephone.getText());//手机号码
			map.put("postcode", addresschoosedsublayout.town.postcode);//邮编
			map.put("postseq", addresschoosedsublayout.town.postseq);
			map.put("addrtype", addresschoosedsublayout.addrtype);//地址类型
			map.put("a_seq", addresschoosedsublayout.town.a_seq);//地址ID
			map.put("street",street.getText());//街道
			String birthString=birthday.getText();
			// Expects the year年MM月DD日 text written by the date picker and strips the three
			// markers, e.g. "1990年03月05日" becomes "19900305".
			String birthDay = new StringBuilder(birthString.substring(0, birthString.indexOf("年"))).append(birthString.substring(birthString.indexOf("年")+1,birthString.indexOf("月")))
					.append(birthString.substring(birthString.indexOf("月")+1,birthString.indexOf("日"))).toString();
			map.put("birthday",birthDay);//生日
			map.put("sex",getSex(sex));//性别
			
			return map;
	}
	    /**
	     * Maps "man" to "1" and "woman" to "2"; any other key yields null.
	     */
	    private String getSex(String s) {
			//根据选择的字，获取它们对应的值
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("man", "1");
			map.put("woman", "2");	
			return map.get(s);
	    }
		/**
		 * getMap runs here on the UI thread before execute, so every view is read on the main
		 * thread; a new task is created per click because an AsyncTask instance can execute only
		 * once.
		 */
		private void initTask() {
			MyPerfectInformationTask task = new MyPerfectInformationTask();
			task.execute(getMap());
			
		}
		/**
		 * Shows a loading dialog, runs the submission off the UI thread, then acts on the returned
		 * string array.
		 */
		class MyPerfectInformationTask extends AsyncTask<HashMap<String,String>, Void, String[]>{
			Dialog dialog = null;
			@Override
			protected void onPreExecute() {
				dialog = UIUtils.showLoadingDialog(PerfectInformation.this,"请稍候");
			}
			@Override
			protected String[] doInBackground(HashMap<String, String>... params) {
				// params[0] is the single map built by getMap.
				return zalvidor.doPerfectInformation(params[0]);
			}
			@Override
			protected void onPostExecute(String[] result) {
				// The dialog is dismissed first in every case; a null result does nothing further.
				dialog.dismiss();
				if(result != null){
				if(result.equals("")){
					UIUtils.showToast(PerfectInformation.this, "完善失败");
				}else{
					Intent intent = new Intent();
					intent.putExtra("ok", "完善成功");
					// If either session credential is set, the caller gets RESULT_OK with an "ok"
					// extra and this activity finishes.
					if((session.username != null) || (session.pwd != null)){
						//登录成功时调用
						setResult(RESULT_OK, intent);
						finish();
					}else{
						//注册完成后调用
						session = new Session(result[1], result[0], user_name, user_pwd);
						// The session has just been rebuilt from result[1] and result[0] plus the
						// intent credentials; MyHappyGoActivity is then started without finishing
						// this activity.
						intent = new Intent(PerfectInformation.this, MyHappyGoActivity.class);
						startActivity(intent);
					}
				}
				}
			}
		}

		
		/**
		 * 登录
		 */
		public static void initSession(Context context,String uid,String accesskey,String username,String pwd,boolean isSave){
			//初始化
			session = new Session(uid, accesskey, username, pwd);
			
			//是否记住用户名密码
			if(isSave){
				// The session is replaced whether or not isSave is set; only when it is set are
				// uid, accesskey and username stored as given in the private
				// "user_sharedPreferences" file, with the password stored as
				// DigestUtils.saltedHash of it, and commit writes synchronously.
				SharedPreferences sp = context.getSharedPreferences("user_sharedPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("uid", uid);
				editor.putString("accesskey", accesskey);
				editor.putString("username", username);
				editor.putString("pwd", DigestUtils.saltedHash(pwd));
				editor.commit();
			}
		}
		/**
		 * Takes the username and password as params[0] and params[1] and passes them to
		 * zalvidor.getLoginResult.
		 */
		class LoginTask extends AsyncTask<String, Void, String[]>{
			@Override
			protected void onPreExecute() {
				UIUtils.showLoadingDialog(PerfectInformation.this);
			}
			@Override
			protected String[] doInBackground(String... params) {
				return zalvidor.getLoginResult(params[0], params[1]);
			}
			@Override
			protected void onPostExecute(String[] resultArray) {
				// Only a two-element reply is handled: an empty first element means failure,
				// otherwise it holds uid then accesskey; null or any other length shows the error
				// toast.
				if((resultArray != null) && (resultArray.length==2)){
					if(TextUtils.isEmpty(resultArray[0])){
						//登录失败
						UIUtils.showToast(PerfectInformation.this,R.string.login_result_failed);
					}else{
						//登录成功
						String uid = resultArray[0];
						String acckey = resultArray[1];
						// Reuses the current session's username and password and passes false, so
						// the new uid and access key replace the session without being written to
						// preferences.
						initSession(PerfectInformation.this, uid, acckey, session.username, session.pwd, false);
						UIUtils.showToast(PerfectInformation.this,R.string.login_result_success);
					}
				}else{
					UIUtils.showToast(PerfectInformation.this,R.string.login_result_error);
				}
			}
		}
}
