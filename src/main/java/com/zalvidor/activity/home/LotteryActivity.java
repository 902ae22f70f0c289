/*
 * Shows one lottery prize: its image from lottery_url, a list of results, the user's remaining
 * draws and a play button. show() starts the image and list tasks. Without a session uid, it
 * points the draw-count button at login and hides play; otherwise it fetches the draw count and
 * shows play. A successful login returns through onActivityResult and runs show() again. Each
 * background task shows its own loading dialog in onPreExecute and dismisses it in onPostExecute.
 */
package com.zalvidor.activity.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.entity.LotteryResult;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ImageCache;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;
import com.zalvidor.utils.ui.newTextview;

public class LotteryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery);
		Intent intent;
		intent=getIntent();
		// The launching intent must carry extras: a null getExtras() would throw here, and a
		// missing prizeid reads as 0.
		lottery_url=intent.getExtras().getString("lottery_url");
		prizeid=intent.getExtras().getInt("prizeid");
		initViews();
		show();
		registerTabBtnClickListener();
	}
	/**
	 * Extra keys with the same text as the literals read in onCreate.
	 */
	public static final String PRIZE_ID="prizeid";
	public static final String LOTTERY_URL="lottery_url";
	TitleBar titleBar=null;
	Button btn_lottery_play;
	ImageView  img_lottery;
	Button btn_findtimes; 
	newTextview ntv_showlottery;
	Zalvidor zalvidor;
	int prizeid;
	String lottery_url;
	public static final int REQUESTCODE=1;
	private static final int INTENT_REQUEST_CODE_LOGIN = 8;
	private void initViews(){
		zalvidor=new Zalvidor(this);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.showCommonTextTitleBar("全民疯抢—快乐口袋奖不停！");
		ntv_showlottery = (newTextview) findViewById(R.id.ntv_showlottery);
		img_lottery = (ImageView) findViewById(R.id.img_lottery);
		btn_findtimes =(Button)findViewById(R.id.btn_lottery_findtimes);
		btn_lottery_play=(Button)findViewById(R.id.btn_lottery_play);
		btn_lottery_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calls playLottery with the current session and prizeid off the UI thread; the
				// result decides which confirmation is shown.
				new AsyncTask<Void, Void, LotteryResult>() {
					Dialog dialog;
					@Override
					protected void onPreExecute() {
						dialog = UIUtils.showLoadingDialog(LotteryActivity.this,"请稍候");
					}
					@Override
					protected LotteryResult doInBackground(Void... params) {
						return zalvidor.playLottery(session,prizeid);
					}
					@Override
					protected void onPostExecute(final LotteryResult result) {
				dialog.dismiss();
				if(result==null){
					UIUtils.showToast(getApplicationContext(), "抽奖出错，请在试");
				}
				else if("您的可用抽奖次数为0，无法参与抽奖，谢谢关注。".equals(result.getPrize())){
					UIUtils.showConfirmDialog(LotteryActivity.this, "", result.getPrize(), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirm, the draw-count button takes the count returned with the
							// result, and the results list is fetched again.
							set_btnfindtimes(result.getPrizecount());
							GetLotteryList listtask = new GetLotteryList();
							listtask.execute();
						}
					});
				}else{ 
					UIUtils.showConfirmDialog(LotteryActivity.this,"恭喜您中奖",result.getPrize() , new DialogInterface.OnClickListener() {				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							set_btnfindtimes(result.getPrizecount());
							GetLotteryList listtask = new GetLotteryList();
							listtask.execute();
						}
					});
				}
					}
				}.execute();
			}
		});
	}
	/**
	 * Positive counts show the number, zero shows the no-eligibility text, and negative counts
	 * leave the button unchanged. Both shown cases remove the click listener, so the login action
	 * set in show() stops applying.
	 */
	public void set_btnfindtimes(int times) {

		if(times>0){
			btn_findtimes.setText("你一共有"+times+"次参与抽奖机会");
			btn_findtimes.setOnClickListener(null);
		}else if(times==0){
			btn_findtimes.setText("您没有获得此次抽奖活动的参与资格");
			btn_findtimes.setOnClickListener(null);
		}
		
	}
	public void show(){
		GetImage task = new GetImage();
		task.execute();
		
		GetLotteryList listtask = new GetLotteryList();
		listtask.execute();
		// A missing session or a session without uid counts as logged out.
		if(session == null||session.uid==null){
			btn_findtimes.setText("查看我有几次抽奖机会");
			btn_findtimes.setVisibility(View.VISIBLE);
			btn_findtimes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					intent.putExtra(LoginActivity.BREAK_POINT_INTENT_KEY,
							LoginActivity.LOTTERY_BREAK_POINT);
					// Returns to onActivityResult under request code 8.
					startActivityForResult(intent, INTENT_REQUEST_CODE_LOGIN);
				}
			});
			
			btn_lottery_play.setVisibility(View.GONE);
		}else{
		// Only reached with a session uid; the count task passes the session to getLotterytimes.
		GetLotterytimes timestask = new GetLotterytimes();
		timestask.execute();
		btn_lottery_play.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so RESULT_OK from any request reruns show(), which also
		// reloads the image and the list.
		switch (resultCode) {
		case RESULT_OK:
			show();
			break;
		}
	}
	class GetLotteryList extends AsyncTask<Void, Void, String> {
		Dialog dialog;

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// Only an empty string is skipped; a null or non-empty result is set as the text.
			if((result==null)||(result.length()>=1))
			ntv_showlottery.setText(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog=UIUtils.showLoadingDialog(LotteryActivity.this, "请稍候");
		}

		@Override
		protected String doInBackground(Void... params) {
			String result=zalvidor.getLotteryList(prizeid, 5);
			
			return result;
		}

	}
	class GetImage extends AsyncTask<Void, Void, Bitmap> {
		Dialog dialog;
		@Override
		protected void onPostExecute(Bitmap result) {
			 dialog.dismiss();
			// A null bitmap leaves the ImageView as it was.
			if (result != null) {
				img_lottery.setImageBitmap(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=UIUtils.showLoadingDialog(LotteryActivity.this, "请稍候");
			
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap_url=ImageCache.getBitmapFromZalvidor(lottery_url);
			return bitmap_url;
		}

	}
	class GetLotterytimes extends AsyncTask<Void,Void,Integer> {
		 Dialog dialog;
		@Override
		protected void onPostExecute(Integer result) {
			dialog.dismiss();
			// result is auto-boxed from the int returned by doInBackground, so it is never null
			// here; negative counts are filtered out before set_btnfindtimes.
			if(result>=0)
			set_btnfindtimes(result);
			
		} 
 
 		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			dialog=UIUtils.showLoadingDialog(LotteryActivity.this, "请稍候");
			
		}

		@Override
	protected Integer doInBackground(Void... params) {
		int times=zalvidor.getLotterytimes(session,prizeid);
			return times;
		}
		
		
	}
	/**
	 * Plays the same draw as the play button's inline task. On confirm, it only rewrites the
	 * draw-count text; it does not reload the list or check for the no-draws message. Its loading
	 * dialog uses the application context.
	 */
	class PlayLottery extends AsyncTask<Void,Void,LotteryResult>{

        Dialog dialog;
		@Override
		protected void onPostExecute(final LotteryResult result) {
			dialog.dismiss();
			if(result==null){
				UIUtils.showToast(getApplicationContext(), "抽奖错误");
			}
			else{ 
				UIUtils.showConfirmDialog(LotteryActivity.this,"恭喜您中奖",result.getPrize() , new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						btn_findtimes.setText("你一共有"+result.getPrizecount()+"次参与抽奖机会");
					}
				});
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=UIUtils.showLoadingDialog(getApplicationContext(), "请稍候");
			
		}

		@Override
		protected LotteryResult doInBackground(Void... params) {
			LotteryResult result = zalvidor.playLottery(session,prizeid);
			
			return result;
		}
		
	}
}
