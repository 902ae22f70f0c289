/*
 * Prepares the "more" panel inside a parent view that is already inflated. show chooses between
 * the login row and the member row depending on whether the session is empty, and fills in the app
 * version name. initTask separately asks the server, through Zalvidor, whether the session's uid
 * and access key are logged in, and stores the answer in loginState on the UI thread.
 */
package com.zalvidor.activity.more;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.component.util.AppUtils;
import com.zalvidor.activity.R;
import com.zalvidor.entity.Session;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

public class MoreStubLayout {

	Context context;
	ViewGroup parentView;
	LoadingRefreshView loadingView; 
	Session session;
	TitleBar titleBar;
	String loginState = null;
	RelativeLayout login_layout;
	RelativeLayout myhappigo_layout;
	Zalvidor zalvidor;
	TextView tv_version;
	
	public MoreStubLayout(Context context,ViewGroup parentView,Session session){
		this.context=context;
		this.parentView=parentView;
		this.session = session;
		
		// One Zalvidor helper is created here and reused by every checkLoginTask.
		zalvidor = new Zalvidor(context);
	}
	
	/**
	 * parentView must contain the login, member and version views. Afterwards only one of the two
	 * rows is visible.
	 */
	public void show() {
		loadingView = (LoadingRefreshView) parentView.findViewById(R.id.loding__view);
		login_layout=(RelativeLayout) parentView.findViewById(R.id.login_layout);
		myhappigo_layout=(RelativeLayout) parentView.findViewById(R.id.myhappigo_layout);
		if(!session.isEmpty()){
			login_layout.setVisibility(View.GONE);
			myhappigo_layout.setVisibility(View.VISIBLE);
		}else{
			login_layout.setVisibility(View.VISIBLE);
			myhappigo_layout.setVisibility(View.GONE);
		}
		tv_version=(TextView) parentView.findViewById(R.id.tv_version);
		tv_version.setText(AppUtils.getVersionName(context)+"");
	}
	
	public void initTask() {
		// Each call creates a new task, because an AsyncTask instance can be executed only once.
		checkLoginTask task = new checkLoginTask();
		task.execute();
		
	}
	
	class checkLoginTask extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			// Runs on a background thread. onPostExecute treats a null return as a failed request.
			return zalvidor.isLogin(session.uid, session.accesskey);
		}
		@Override
		protected void onPostExecute(String result) {
			// A null result keeps the previous loginState and shows a failure toast; any other
			// string replaces loginState.
			if(result == null){
				UIUtils.showToast(context, "获取更多界面失败");
			} else {
				loginState = result;
				if(loginState.equals("已登录")){
					
				}
			}
		}
	}
}
