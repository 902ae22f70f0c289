/*
 * Shows the signed-in user's account summary and routes its buttons to the account screens.
 * onCreate binds the views and starts MyZalvidorTask. That task fetches the user and, on the
 * background thread, asks checkUser whether the profile is complete; onPostExecute then fills the
 * header and counters and sets isInfoComplete. onNavigateBtnClickedHandler starts most screens
 * only when isInfoComplete is true; otherwise showComDialog offers PerfectInformation, and a
 * successful result reloads the screen through show(). The red-packet and points sign-in tasks
 * write to the same views, and the title-bar logout clears the session and the stored credentials.
 */
package com.zalvidor.activity.more.myhappigo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.R;
import com.zalvidor.activity.home.PerfectInformation;
import com.zalvidor.activity.shoppingcart.GetAvailbaleGreetingCardsActivity;
import com.zalvidor.entity.Sign;
import com.zalvidor.entity.User;
import com.zalvidor.utils.db.BrowseHistoryService;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

/**
 * Account screen for the signed-in user. Most navigation buttons are gated on isInfoComplete,
 * which stays false until MyZalvidorTask finishes and checkUser returns true.
 */
public class MyHappyGoActivity extends BaseActivity {
	/**
	 * Button view ids are copied into constants so onNavigateBtnClickedHandler can use them as
	 * switch case labels.
	 */
	private static final int HISTORY = R.id.History_btn;
	private static final int ADDRESS = R.id.Address_btn;
	private static final int ORDER = R.id.Order_btn;
	private static final int MESSAGE = R.id.Message_btn;
	private static final int COUPON = R.id.Coupon_btn;
	private static final int ADDMESSAGE = R.id.AddMessage_btn;
	private static final int PERSONALINFORMATION = R.id.PersonalInformation_btn;
	private static final int RESETEMAIL = R.id.EditEmail_btn;
	private static final int RESETPWD = R.id.ResetPassword_btn;
	private static final int REDPACKAGE = R.id.RedPackage_btn;
	private static final int JIFEN = R.id.jifenget_btn;
	private static final int GREETINGCARDSGET = R.id.ReceivegreetingCards_btn;
	private static final int ADDRESSRESET = R.id.AddressReset_btn;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; only
	 * PERFECTINFORMATION and GREETINGCARDGET trigger a reload.
	 */
	final int RESET_PWD = 1;
	final int PERFECTINFORMATION = 2;
	final int GREETINGCARDGET = 3;
	/**
	 * Extra key that tells AddressListActivity whether it opens in view mode or modify mode.
	 */
	String intentTag = "intentTag";
	String Tag = "register";
	TextView Account, Level, Integral, HappyPoint, greetingCards;
	LoadingRefreshView loadingView;
	LinearLayout linraLayout;
	TextView order_count, coupon_count, message_count, history_count,sign_count;
	/**
	 * Written only in the onPostExecute of MyZalvidorTask and MyRedPackageGetTask, so it changes
	 * on the UI thread; read by the click handler and showComDialog.
	 */
	boolean isInfoComplete = false;
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhappygo);
		// initViews must run before show(), because the task's onPreExecute uses loadingView.
		initViews();
		show();
		registerTabBtnClickListener();
	}

	TitleBar titleBar;
	ImageView personal_img;

	private void initViews() {
		titleBar = getTitleBar();
		titleBar.showMyZalvidorTitleBar(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout happens only when the user confirms this dialog.
				UIUtils.showConfirmDialog(MyHappyGoActivity.this, "注销", "是否确认?",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The in-memory session is cleared, then the persisted login keys
								// are removed so a later launch finds no saved credentials; commit
								// writes synchronously.
								session.clear();
								// 清楚用户登录信息
								SharedPreferences sp = getSharedPreferences(
										"user_sharedPreferences",
										MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.remove("uid");
								editor.remove("accesskey");
								editor.remove("username");
								editor.remove("pwd");
								editor.remove("ISSAVED");
								editor.commit();
								// 跳转到首页
								Intent intent = new Intent(
										MyHappyGoActivity.this,
										HomeActivity.class);
								intent.putExtra(
										"tab_flag",
										R.id.tab_btn_home);
								intent.putExtra(
										"INTENT_KEY_LOGOFF",
										"INTENT_KEY_LOGOFF");
								// SINGLE_TOP plus CLEAR_TOP reuse an existing HomeActivity and
								// finish the activities above it, this one included; tab_flag
								// selects the home tab.
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});

			}
		});

		personal_img = (ImageView) findViewById(R.id.personal_img);
		Account = (TextView) findViewById(R.id.MyAccount_txt);
		Level = (TextView) findViewById(R.id.MyLevel_txt);
		Integral = (TextView) findViewById(R.id.MyIntegral_txt);
		HappyPoint = (TextView) findViewById(R.id.MyHappyPoint_txt);
		greetingCards = (TextView) findViewById(R.id.MygreetingCards_txt);
		loadingView = (LoadingRefreshView) findViewById(R.id.zalvidor_loading_view);
		// After a failed load, tapping the loading view retries the whole fetch.
		loadingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				show();

			}
		});
		linraLayout = (LinearLayout) findViewById(R.id.zalvidor_linearlayout);
		order_count = (TextView) findViewById(R.id.Order_count);
		coupon_count = (TextView) findViewById(R.id.Coupon_count);
		message_count = (TextView) findViewById(R.id.Message_count);
		history_count = (TextView) findViewById(R.id.History_count);
		sign_count=(TextView) findViewById(R.id.sign_count);
	}

	private void show() {
		// A new task is created on every call because an AsyncTask instance can be executed only
		// once.
		MyZalvidorTask task = new MyZalvidorTask();
		task.execute();
	}

	/**
	 * Makes a blocking network call through zalvidor.isLogin, so it is called only from
	 * doInBackground. It returns false only when the reply equals "未完善资料" exactly; any other reply
	 * counts as complete.
	 */
	public boolean checkUser() {
		boolean isComplete = true;
		if(zalvidor.isLogin(session.uid,session.accesskey).equals("未完善资料")){
			isComplete = false;
		}
		return isComplete;
	}

	public void onNavigateBtnClickedHandler(View view) {
		// 导航到指定activity
		Intent intent = null;
		// Each case does one of four things: sets intent for the single startActivity at the end,
		// starts an activity for a result and returns, runs a task, or shows the completion prompt
		// and leaves intent null.
		switch (view.getId()) {
		// Password reset is not gated on isInfoComplete.
		case RESETPWD:
			Intent resetIntent = new Intent(this, PasswordResetActivity.class);
			startActivityForResult(resetIntent, RESET_PWD);
			return; 
			
		case RESETEMAIL:
			if (isInfoComplete) {
				intent = new Intent(this, EmailResetActivity.class);				
			} else {
				showComDialog();
			}
			break;

		case REDPACKAGE:
			if (isInfoComplete) {
				new MyRedPackageGetTask().execute();
			} else {
				showComDialog();
			}
			break;

		case JIFEN:
			if (isInfoComplete) {
				new MyJifenGetTask().execute();
			} else {
				showComDialog();
			}
			break;

		case GREETINGCARDSGET:
			if (isInfoComplete) {
				Intent cardsIntent = new Intent(this, GetAvailbaleGreetingCardsActivity.class);
				// Passes the greeting-card count currently shown on screen, and returns early
				// because the activity was already started for a result.
				cardsIntent.putExtra("greetingCards", greetingCards.getText());
				startActivityForResult(cardsIntent, GREETINGCARDGET);
				return;
			} else {
				showComDialog();
			}
			break;

		case ADDRESSRESET:
			if (isInfoComplete) {
				intent = new Intent(this, AddressListActivity.class);
				intent.putExtra(intentTag, "INTENT_ADDRESS_MODIFY");
			} else {
				showComDialog();
			}
			break;
		case ORDER:
			if (isInfoComplete) {
				intent = new Intent(this, OrderShowActivity.class);
			} else {
				showComDialog();
			}
			break;
		case COUPON:
			if (isInfoComplete) {
				intent = new Intent(this, CouponListActivity.class);
			} else {
				showComDialog();
			}
			break;
		// MESSAGE, HISTORY and ADDMESSAGE open without the completeness check.
		case MESSAGE:
			intent = new Intent(this, MessageListActivity.class);
			break;
		case HISTORY:
			intent = new Intent(this, HistoryGoodsListActivity.class);
			break;
		case ADDRESS:
			if (isInfoComplete) {
				intent = new Intent(this, AddressListActivity.class);
				intent.putExtra(intentTag, "INTENT_ADDRESS_VIEW");
			} else {
				showComDialog();
			}
			break;
		case PERSONALINFORMATION:
			if (isInfoComplete) {
				intent = new Intent(this, PersonalInformationActivity.class);
			} else {
				showComDialog();
			}
			break;
		case ADDMESSAGE:
			intent = new Intent(this, MessageAddtionActivity.class);
			break;
		}
		// intent stays null when a gated case was blocked, when a task was started, or when the id
		// matches no case.
		if (intent != null)
			startActivity(intent);
	}

	public void showComDialog() {
		// Does nothing once the profile is complete; on confirm it opens PerfectInformation for a
		// result, whose success triggers show() in onActivityResult.
		if (!isInfoComplete) {
			UIUtils.showConfirmDialog(this, "", "请完善资料",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MyHappyGoActivity.this,
									PerfectInformation.class);
							startActivityForResult(intent, PERFECTINFORMATION);
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result, or one without data, changes nothing and does not reload.
		if (data == null || resultCode != RESULT_OK)
			return;
		String s;
		switch (requestCode) {
		case RESET_PWD:
			s = data.getStringExtra("ok");
			UIUtils.showToast(MyHappyGoActivity.this, s);
			break;

		case PERFECTINFORMATION:
			s = data.getStringExtra("ok");
			UIUtils.showToast(MyHappyGoActivity.this, s);
			// Reloading re-runs checkUser, so the gated buttons unlock after the profile is
			// completed.
			show();
			break;

		case GREETINGCARDGET:
			s = data.getStringExtra("ok");
			UIUtils.showToast(MyHappyGoActivity.this, s);
			show();
			break;
		}
	}

	class MyZalvidorTask extends AsyncTask<Void, Void, User> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes background writes
		 * visible to onPostExecute.
		 */
		boolean complete;

		@Override
		protected User doInBackground(Void... arg0) {
			User user = zalvidor.getUser(session, true);
			// checkUser runs only when the user fetch succeeded; when it fails, complete stays
			// false but is never read, because the null result leads to the fail status.
			if (user != null)
				complete = checkUser();
			return user;
		}

		@Override
		/**
		 * happigo数据获取状态
		 */
		protected void onPreExecute() {
			loadingView.showLoadingStatus();
		}

		@Override
		protected void onPostExecute(User result) {
			if (result == null) {
				// Puts the loading view into its failure state; tapping it calls show() again.
				loadingView.showLoadingFailStatus();
			} else {
				// checkUser ran in doInBackground and made a second request after the user
				// fetch.
				isInfoComplete = complete;
				// show UI
				if (!isInfoComplete) {
					// With an incomplete profile the header shows placeholders and the prompt is
					// shown again, but the counters still come from the server result. The history
					// count always comes from the local BrowseHistoryService, not from the server.
					showComDialog();
					Account.setText("未知");
					Level.setText("普通会员");
					Integral.setText("0");
					HappyPoint.setText("0");
					greetingCards.setText("0");
					loadingView.setVisibility(View.GONE);
					linraLayout.setVisibility(View.VISIBLE);
					order_count.setText(result.count_order + "");
					coupon_count.setText(result.count_quan + "");
					message_count.setText(result.count_word + "");
					history_count
							.setText(new BrowseHistoryService(
									MyHappyGoActivity.this).getHistoryCount()
									+ "");
					sign_count.setText(result.count_login + "");
				} else {
					Account.setText(result.username);
					Level.setText(result.dengji);
					Integral.setText(result.jifen);
					HappyPoint.setText(result.kuailedian);
					greetingCards.setText(result.xinyika);
					loadingView.setVisibility(View.GONE);
					linraLayout.setVisibility(View.VISIBLE);
					order_count.setText(result.count_order + "");
					coupon_count.setText(result.count_quan + "");
					message_count.setText(result.count_word + "");
					history_count
							.setText(new BrowseHistoryService(
									MyHappyGoActivity.this).getHistoryCount()
									+ "");
					sign_count.setText(result.count_login + "");
				}
			}

		}

	}

	class MyRedPackageGetTask extends AsyncTask<Void, Void, User> {
		/**
		 * Starts as empty so onPostExecute can tell "no reply" apart from a server message.
		 */
		String resultString = "";
		boolean complete;

		@Override
		protected User doInBackground(Void... arg0) {
			resultString = zalvidor.getRedPackage(session);
			// The user is re-fetched only when the reply contains the success phrase, so the
			// refreshed points and cards appear on screen.
			if (resultString.indexOf("红包领取成功") != -1) {
				User user = zalvidor.getUser(session, true);
				if (user != null)
					complete = checkUser();
				return user;
			}
			return null;
		}

		@Override
		protected void onPostExecute(User result) {
			// Three outcomes: an empty reply gives a generic failure toast; a reply without the
			// success phrase is shown as-is; a success refreshes the screen the same way
			// MyZalvidorTask does.
			if (resultString.length() == 0) {
				UIUtils.showToast(MyHappyGoActivity.this, "领取红包失败");
			} else if (resultString.indexOf("红包领取成功") == -1) {
				UIUtils.showToast(MyHappyGoActivity.this, resultString);
			} else if (resultString.indexOf("红包领取成功") != -1) {
				if (result == null) {
					// The claim succeeded but the follow-up user fetch failed.
					loadingView.showLoadingFailStatus();
				} else {
					UIUtils.showToast(MyHappyGoActivity.this, resultString);
					isInfoComplete = complete;
					// show UI
					if (!isInfoComplete) {
						showComDialog();
						Account.setText("未知");
						Level.setText("普通会员");
						Integral.setText("0");
						HappyPoint.setText("0");
						greetingCards.setText("0");
						loadingView.setVisibility(View.GONE);
						linraLayout.setVisibility(View.VISIBLE);
						order_count.setText(result.count_order + "");
						coupon_count.setText(result.count_quan + "");
						message_count.setText(result.count_word + "");
						history_count
								.setText(new BrowseHistoryService(
										MyHappyGoActivity.this)
										.getHistoryCount() + "");
					} else {
						Account.setText(result.username);
						Level.setText(result.dengji);
						Integral.setText(result.jifen);
						HappyPoint.setText(result.kuailedian);
						greetingCards.setText(result.xinyika);
						loadingView.setVisibility(View.GONE);
						linraLayout.setVisibility(View.VISIBLE);
						order_count.setText(result.count_order + "");
						coupon_count.setText(result.count_quan + "");
						message_count.setText(result.count_word + "");
						history_count
								.setText(new BrowseHistoryService(
										MyHappyGoActivity.this)
										.getHistoryCount() + "");
						sign_count.setText(result.count_login + "");
					}
				}
			}
		}

	}

	/**
	 * Points sign-in: the server's message is shown as a toast and its total replaces the sign-in
	 * count; a null Sign means failure.
	 */
	class MyJifenGetTask extends AsyncTask<Void, Void, Sign> {

		@Override
		protected Sign doInBackground(Void... arg0) {
			return zalvidor.jifenSign(session);
		}

		@Override
		protected void onPostExecute(Sign result) {
			if (result == null) {
				UIUtils.showToast(MyHappyGoActivity.this, "签到积分失败");
			} else {
				UIUtils.showToast(MyHappyGoActivity.this, result.result);
				sign_count.setText(result.total);
			}
		}

	}
}
