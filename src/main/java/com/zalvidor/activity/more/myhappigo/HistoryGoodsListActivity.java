/*
 * Shows the locally stored browse history as a paged list. The first task requests rows 1 to 10
 * from BrowseHistoryService. Once that returns a non-empty page, the mode switches to APPEND_LOAD,
 * and the list view's auto-load action requests further pages, which are added to the same
 * adapter. isLoading keeps show() from starting a second initial load while one is running.
 */
package com.zalvidor.activity.more.myhappigo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.HistoryGoodsAdapter;
import com.zalvidor.entity.HistoryGoodsItem;
import com.zalvidor.utils.db.BrowseHistoryService;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;

public class HistoryGoodsListActivity extends BaseActivity {
	HistoryGoodsAdapter adapter;
	AutoRefreshableListView listView;
	LoadingRefreshView loadingView;
	TitleBar titleBar = null;
	BrowseHistoryService historyGoodsService;
	/**
	 * Set only for initial loads, on the background thread, and cleared in onPostExecute; show()
	 * starts nothing while it is true.
	 */
	boolean isLoading = false;
	
	private static final int INIT_LOAD = 0;
	private static final int APPEND_LOAD = 1;
	/**
	 * Chooses how onPostExecute handles a result: INIT_LOAD builds the adapter, APPEND_LOAD adds
	 * to it. It moves to APPEND_LOAD only after the first non-empty page.
	 */
	private int currentLoadMode = INIT_LOAD;
	
	HistoryGoodsTask task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		historyGoodsService = new BrowseHistoryService(this);
		initViews();
		show();
		registerTabBtnClickListener();
	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.showCategoryTwoTitleBar("浏览历史");

		loadingView = (LoadingRefreshView) this
				.findViewById(R.id.loding__view);
		loadingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show();
			}
		});
		listView = (AutoRefreshableListView) findViewById(R.id.goods_listview);
		listView.setOnScrollListener(listView);
		// The next range starts just after the rows already shown: with 10 rows in the adapter,
		// the task requests 11 to 21. This reads adapter, so it relies on showInitData having
		// created it.
		listView.setAutoLoadDataAction(new AutoRefreshableListView.AutoLoadDataAction() {
			public void doAction(AutoRefreshableListView listView) {
				task = new HistoryGoodsTask();
				task.execute(adapter.getCount() + 1, adapter.getCount() + 1
						+ 10);
			}
		});
	}
	private void show() {
		if (!isLoading) {
			task = new HistoryGoodsTask();
			task.execute(1, 10);
		}
	}
	class HistoryGoodsTask extends
			AsyncTask<Integer, Void, ArrayList<HistoryGoodsItem>> {

		@Override
		protected void onPreExecute() {
			loadingView.showLoadingStatus();
		}

		@Override
		protected ArrayList<HistoryGoodsItem> doInBackground(Integer... params) {
			if (currentLoadMode == INIT_LOAD) {
				isLoading = true;
			}
			int from = params[0];
			int to = params[1];
			return historyGoodsService.getHistoryGoodsList(from, to);
		}
		@Override
		protected void onPostExecute(ArrayList<HistoryGoodsItem> result) {
			if (currentLoadMode == APPEND_LOAD) {
				showFooterData(result);
				// loadFooterUnlock runs after each appended page, whether the page failed, was
				// empty or had rows.
				listView.loadFooterUnlock();
			}else {
				showInitData(result);
				// Cleared after every initial result, failure included, so tapping the loading
				// view can start a retry.
				isLoading = false;
			}
		}
	}
	private void showInitData(ArrayList<HistoryGoodsItem> goods2List) {
		if (goods2List == null) {
			loadingView.showLoadingFailStatus();
		} else {
			loadingView.setVisibility(View.GONE);
			if(goods2List.size() == 0){
				loadingView.showEmptyStatus("暂无历史数据");
			}else {
				currentLoadMode = APPEND_LOAD;
				if (goods2List.size() > 0) {
					adapter = new HistoryGoodsAdapter(HistoryGoodsListActivity.this, goods2List,
							listView);
					listView.setAdapter(adapter);
					loadingView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					if (listView.footerView != null) {
						loadingView.showEmptyStatus("暂无数据");
					}
				}
			}
		}
	}
	private void showFooterData(ArrayList<HistoryGoodsItem> goods2List) {
		adapter.isAppend = true;
		if (goods2List == null) {
			if (listView.footerView != null) {
				listView.footerView.showLoadingFailStatus();
			}
		} else {
			if (goods2List.size() > 0) {
				adapter.addItem(goods2List);
				adapter.notifyDataSetChanged();
			} else {
				// An empty page shows the no-more-data string in the footer; the rows already
				// shown stay.
				if (listView.footerView != null) {
					listView.footerView
							.showEmptyStatus(getResources().getString(
									R.string.empty_more_data));
				}
			}
		}
	}
}
