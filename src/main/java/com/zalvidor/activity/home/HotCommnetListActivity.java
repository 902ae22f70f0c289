/*
 * Shows a paged list of hot-comment goods with a category filter. show() starts MyHotCommentTask
 * for items 1 to 10 of the current goodsTypeId, and the list view's auto-load action starts more
 * tasks for the next ten. Each task's onPostExecute either rebuilds the adapter or appends to it,
 * depending on isLoadMore. loadSeq makes results from older first-page tasks get ignored. The
 * filter dialog only becomes usable after the first successful load, because initMap runs there.
 */
package com.zalvidor.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.HotCommentAdapter;
import com.zalvidor.entity.HotCommentGoods;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

public class HotCommnetListActivity extends BaseActivity {
	TitleBar titlebar;
	AutoRefreshableListView listview;
	LoadingRefreshView loadingView;
	int goodsTypeId = 0;
	/**
	 * False until a first page loads. While false, results replace the adapter; once true, they
	 * are appended.
	 */
	boolean isLoadMore = false;
	boolean isLoding = false;

	/**
	 * Incremented for every first-page request; tasks started under an older value are ignored.
	 */
	int loadSeq = 0;

	HotCommentAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.hot_comment);

		initViews();
		show();


		registerTabBtnClickListener();

	}
	HashMap<Integer, String> map = null;
	/**
	 * Keys 1 to 6 match the dialog positions after "全部", so a chosen position is used unchanged as
	 * goodsTypeId.
	 */
	private void initMap() {
		if (map == null) {
			map = new HashMap<Integer, String>();
			map.put(1, "美容护肤");
			map.put(2, "美衣美饰");
			map.put(3, "数码家电");
			map.put(4, "运动健康");
			map.put(5, "休闲精品");
			map.put(6, "私享家居");
		}
	}

	/**
	 * Requires initMap to have run. Six entries give a seven-element array: index 0 is "全部" and
	 * index i holds map.get(i), e.g. index 3 is "数码家电".
	 */
	private String[] getMapArray() {
		String[] stringlist = new String[map.size() + 1];
		stringlist[0] = "全部";
		for (int i = 1; i < stringlist.length; i++) {
			stringlist[i] = map.get(i);
		}
		return stringlist;
	}

	AlertDialog dialog;
	/**
	 * Built once and cached by the filter button; its checked item starts at 0.
	 */
	private AlertDialog getDialog() {
		return dialog = new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setSingleChoiceItems(
						getMapArray(),
						0,
						new DialogInterface.OnClickListener() {
							// Clearing isLoadMore before show() makes the new category's first
							// page replace the adapter instead of being appended; the list stays
							// hidden behind the loading view until then.
							public void onClick(DialogInterface dialog, int which) {
								HotCommnetListActivity.this.goodsTypeId = which;
								isLoadMore = false;
								loadingView.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
								show();
								dialog.dismiss();
							}
						}).create();
	}
	private void initViews() {
		titlebar = getTitleBar();
		titlebar.showCommonTextTitleBar("用户热评商品榜");
		titlebar.getFilterLayout().setVisibility(View.VISIBLE);
		titlebar.getFilterButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// map stays null until a first page has loaded, so taps before that do nothing.
				if (map != null) {
					if (dialog == null)
						dialog = getDialog();
					dialog.show();
				}
			}
		});

		listview = (AutoRefreshableListView) findViewById(R.id.hot_comment_list);
		listview.setAutoLoadDataAction(new AutoRefreshableListView.AutoLoadDataAction() {

			@Override
			public void doAction(AutoRefreshableListView listview) {
				MyHotCommentTask task = new MyHotCommentTask();
				// Requests ten positions starting at the current item count; e.g. with 10 items it
				// asks for 10 to 19. These tasks keep the current loadSeq, so a first-page request
				// started meanwhile makes their results stale.
				task.execute(listview.getCount(), listview.getCount() + 10 - 1, goodsTypeId);

			}
		});
		loadingView = (LoadingRefreshView) findViewById(R.id.hotcomment_loading_view);
		loadingView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the loading view, e.g. after a failed first load, retries the first
				// page.
				show();
			}
		});

	}

	private void show() {
		loadSeq++;
		MyHotCommentTask task = new MyHotCommentTask();
		task.execute(1, 10, goodsTypeId);
	}

	class MyHotCommentTask extends
			AsyncTask<Integer, Void, ArrayList<HotCommentGoods>> {
		/**
		 * Set when the task is constructed, so seq holds the loadSeq of the request that made it
		 * and append records whether it was started as a load-more request.
		 */
		final int seq = loadSeq;
		final boolean append = isLoadMore;

		@Override
		protected ArrayList<HotCommentGoods> doInBackground(Integer... params) {
			return zalvidor.getHotCommentList(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ArrayList<HotCommentGoods> result) {
			super.onPostExecute(result);
			if (seq != loadSeq) {
				// A stale load-more task still calls loadFooterUnlock, as initAppendData would
				// have, before its result is dropped.
				if (append) {
					listview.loadFooterUnlock();
				}
				return;
			}
			// Branches on the current isLoadMore, not the captured append.
			if (!isLoadMore) {
				initInitData(result);
			} else {
				initAppendData(result);
			}

		}

	};

	/**
	 * 
	 * 首次加载
	 * 
	 */
	private void initInitData(ArrayList<HotCommentGoods> List) {
		// A null first page shows the failure state on the loading view, whose click handler
		// retries through show().
		if (List == null && !isLoadMore) {
			loadingView.showLoadingFailStatus();
		} else {
			initMap();
			// From here on, fresh results go to initAppendData.
			isLoadMore = true;
			adapter = new HotCommentAdapter(List, this, listview);
			listview.setAdapter(adapter);
			loadingView.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}

	}

	private void initAppendData(ArrayList<HotCommentGoods> list) {
		// Unlocked before the result is checked, so failure, empty and data outcomes all release
		// the footer.
		listview.loadFooterUnlock();
		// 加载失败
		if (list == null) {
			listview.footerView.showLoadingFailStatus();
			// 没有更多元素了
		} else if (list.size() == 0) {
			// An empty page shows the footer's empty status instead of adding rows.
			listview.footerView.showEmptyStatus();
			// 加载元素列表
		} else {
			adapter.addItemList(list);
			adapter.notifyDataSetChanged();

			// 停止异步加载任务
			isLoding = false;
		}

	}

}
