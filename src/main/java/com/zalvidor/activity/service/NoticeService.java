/*
 * Polls the server for a notice once a day and posts a system notification when the notice has
 * changed. onCreate starts a Timer that fires 3 seconds after start and every 24 hours after that.
 * Each firing posts message 0 to a handler, which starts a task that fetches the notice off the UI
 * thread. onPostExecute compares the result with the last pushed id and body kept in shared
 * preferences. If either differs, it builds a PendingIntent for the screen that the notice type
 * selects, posts the notification and saves the new id and body, so the same notice is not pushed
 * twice.
 */
package com.zalvidor.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsCategoryTwoActivity;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.activity.goods.GoodsListActivity;
import com.zalvidor.activity.tv.GoodsVideoShowListActivity;
import com.zalvidor.activity.tv.LiveGoodsActivity;
import com.zalvidor.entity.NoticeEntity;
import com.zalvidor.utils.Zalvidor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时获取服务器消息
 *
 */
public class NoticeService extends Service{
	
	
	/**
	 * Extra key shared with NoticeActivity, which reads the web address of a type 1 notice from
	 * it.
	 */
	public static final String NOTICE_URL = "NOTICE_URL";
	private SharedPreferences sp;
	
																						
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service runs only as a started service.
		return null;
	}
	/**
	 * START_STICKY asks the system to recreate the service after it is killed, and recreation runs
	 * onCreate again, which starts a fresh timer.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//重新启动该服务
		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
			initTimer();
	}
	
	/**
	 * 定时器
	 */
	private void initTimer(){
		// 1000*60*60*24 = 86,400,000 ms, one day, which fits in an int.
		int TIME = 1000*60*60*24;
		Timer time = new Timer();
		// TimerTask runs on the Timer's own thread, so it only posts a message; the AsyncTask is
		// created and executed by the handler on the thread that created the handler.
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 3000, TIME);
	}
	
	private void initService(){
		int TIME = 1000;
		Timer time = new Timer();
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(NoticeService.this, NoticeService.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}, 3000, TIME);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Created during field initialisation, so it is bound to the service's main looper; only what
	 * 0 is acted on.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//访问网络获得信息
				MyGetNoticeTask task = new MyGetNoticeTask();
				task.execute();
				
				break;
			}
		};
	};
	
	class MyGetNoticeTask extends AsyncTask<Void, Void, NoticeEntity>{
		@Override
		protected NoticeEntity doInBackground(Void... params) {
			// Builds a new Zalvidor with the service as context for each fetch.
			Zalvidor zalvidor = new Zalvidor(NoticeService.this);
			return zalvidor.getNoticeContext();
		}
		@Override
		protected void onPostExecute(NoticeEntity result) {
			sp=getApplicationContext().getSharedPreferences("push_sharedPreferences", Context.MODE_PRIVATE);				
			// Defaults are 0 and null when no notice has been pushed yet.
			int id_pushed = sp.getInt("id_pushed", 0);
			String content_pushed = sp.getString("content_pushed", null);
			
			// Example: with stored id 12 and body "A", a result with msg_id "12" and body "A"
			// posts nothing, while msg_id "13" or body "B" posts. msg_id is parsed with
			// Integer.parseInt, so a non-numeric id throws NumberFormatException.
			if(result!=null&&(id_pushed != Integer.parseInt(result.msg_id)||(!content_pushed.equals(result.msg_body)))){
				Intent intent = new Intent();
				PendingIntent pendingIntent = null;
				
				// Types 1 to 7 are handled; any other type leaves pendingIntent null.
				switch (result.type) {
				case 1://url地址
					intent.setClass(getApplicationContext(), NoticeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(NoticeService.NOTICE_URL, result.linkurl);
					// With FLAG_UPDATE_CURRENT an existing PendingIntent with the same request
					// code and intent keeps its identity but takes the new extras. Types 2 to 4
					// pass 0, which reuses any existing match as it stands.
					pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
					break;
				case 2:
					intent.setClass(getApplicationContext(), LiveGoodsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, 0);
					break;
				case 3://视频介绍
					intent.setClass(getApplicationContext(), GoodsVideoShowListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
					pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, 0);
					break;
				case 4://直播
					// Type 4 opens HomeActivity on the TV tab through the tab_flag extra, uses the
					// service itself as the context and does not set FLAG_ACTIVITY_NEW_TASK.
					intent.setClass(getApplicationContext(), HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        intent.putExtra("tab_flag", R.id.tab_btn_tv);
					pendingIntent = PendingIntent.getActivity(NoticeService.this, 0,intent, 0);
					break;
				case 5://商品一级分类
					intent.setClass(getApplicationContext(), GoodsCategoryTwoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					// For types 5 to 7, linkurl holds a numeric id that is parsed as an int; for
					// type 1 it is the web address.
					intent.putExtra("category_one", Integer.parseInt(result.linkurl));
					intent.putExtra("CATEGORYONE_NAME", result.categoryName);
					pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
					break;
				case 6://商品 6,商品编号
					intent.setClass(getApplicationContext(), GoodsDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("GOODS_SPECID_INTENT_KEY", Integer.parseInt(result.linkurl));
					pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
					break;
				case 7://二级分类列表
					intent.setClass(getApplicationContext(), GoodsListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("CATEGORYONE_INTENT_KEY", Integer.parseInt(result.linkurl));
					intent.putExtra("CATEGORYONE_INTENT_NAME", result.categoryName);
					pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
					break;
				}
				
				NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notifation = new Notification(R.drawable.icon,"快乐购活动公告",System.currentTimeMillis());
				// FLAG_AUTO_CANCEL removes the notification when it is tapped.
				notifation.flags = Notification.FLAG_AUTO_CANCEL;
				notifation.setLatestEventInfo(getApplicationContext(), result.msg_body,"", pendingIntent);
				// The fixed id 1 makes each new notice replace the previous notification instead
				// of adding another.
				notificationManager.notify(1, notifation);
				
				SharedPreferences.Editor editor = sp.edit();
				
				editor.remove("id_pushed");
				editor.remove("content_pushed");
				
				// Saving only after posting is what stops the same id and body from being pushed
				// on the next daily run; commit writes synchronously.
				editor.putInt("id_pushed", Integer.parseInt(result.msg_id));
				editor.putString("content_pushed", result.msg_body);
				editor.commit();
			}
		}
	}
}
