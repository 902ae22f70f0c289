/*
 * Shows the user's coupons in one of two modes. When the launching intent carries the
 * choose-coupon key, the coupon list passed in that intent is shown as is, and tapping a coupon
 * returns it to the caller. Otherwise a background task fetches the list for the current session.
 * The first non-empty fetch builds the adapter and sets isLoadMore, so any later result of the
 * task is added to that adapter instead of replacing it.
 */
package com.zalvidor.activity.more.myhappigo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.CouponAdapter;
import com.zalvidor.entity.Coupon;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

public class CouponListActivity extends BaseActivity {
	public static final String INTENT_KEY_COUPON = "INTENT_KEY_COUPON";
	TitleBar titleBar;
	AutoRefreshableListView listview;
	LoadingRefreshView loadingView;
	CouponAdapter adapter;
	boolean isLoadMore = false;//点击加载更多
	boolean isLoding = false;//正在加载状态
	boolean isChoose = false;//是否为选择优惠券
	ArrayList<Coupon> couponList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list);
		if (getIntent().getExtras() != null) {
			// Only the presence of the key matters; its value is never read.
			isChoose = getIntent().getExtras().containsKey(
					"INTENT_KEY_CHOOSE_COUPON");
			// In choose mode, show() hands this list straight to the adapter, so callers that set
			// the choose key also supply the list here.
			couponList = (ArrayList<Coupon>) getIntent().getSerializableExtra(
					"INTENT_KEY_COUPON_LIST");
		}
		// initViews must run before show(), because show() uses listview and loadingView.
		initViews();
		show();
		registerTabBtnClickListener();
	}

	private void initViews() {
		titleBar = getTitleBar();
		titleBar.showCommonTextTitleBar("我的优惠券");
		listview = (AutoRefreshableListView) findViewById(R.id.coupon_listview);
		// Item taps return a coupon only in choose mode.
		if (isChoose) {
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// position is used as the adapter index directly, so this assumes the list has no
					// header rows before the coupons.
					Coupon coupn = (Coupon) adapter.getItem(position);
					Intent intent = new Intent();
					intent.putExtra(INTENT_KEY_COUPON, coupn);
					// The chosen coupon goes back under INTENT_KEY_COUPON with RESULT_OK, and
					// finish() closes the screen so the caller's onActivityResult receives it.
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
		loadingView = (LoadingRefreshView) findViewById(R.id.coupon_loading_view);
		// Tapping the loading view retries by running show() again, for example after a failed
		// fetch.
		loadingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show();
			}
		});
	}

	private void show() {
		if (isChoose) {
			adapter = new CouponAdapter(couponList, CouponListActivity.this,
					listview);
			listview.setAdapter(adapter);
			loadingView.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else {
			MyCouponTask task = new MyCouponTask();
			task.execute(session.uid, session.accesskey);
		}
	}

	class MyCouponTask extends AsyncTask<String, Void, ArrayList<Coupon>> {

		@Override
		protected ArrayList<Coupon> doInBackground(String... params) {
			return zalvidor.getCouponList(session, true);
		}

		protected void onPostExecute(ArrayList<Coupon> result) {
			// isLoadMore stays false until a non-empty first result has been shown, so a null or
			// empty first result stays on the initial path and can be retried.
			if (!isLoadMore) {
				initInitData(result);
			} else {
				initAppendData(result);
			}
		}
		private void initInitData(ArrayList<Coupon> list) {
			if (list == null) {
				loadingView.showLoadingFailStatus();
			} else {
				if (list.size() == 0 && !isLoadMore) {
					listview = new AutoRefreshableListView(
							CouponListActivity.this);
					loadingView.hideEverything();
					UIUtils.showToast(CouponListActivity.this,
							"您暂时无优惠券");
				} else {
					isLoadMore = true;
					adapter = new CouponAdapter(list,
							CouponListActivity.this, listview);
					listview.setAdapter(adapter);
					loadingView.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
			}
		}
		private void initAppendData(ArrayList<Coupon> list) {
			listview.loadFooterUnlock();
			if (list == null) {
				listview.footerView.showLoadingFailStatus();
			} else if (list.size() == 0) {
				listview.footerView.showEmptyStatus();
			} else {
				adapter.addItemArray(list);
				adapter.notifyDataSetChanged();
				isLoding = false;
			}
		}
	}
}
