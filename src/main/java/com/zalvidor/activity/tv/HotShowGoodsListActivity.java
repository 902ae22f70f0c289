/*
 * Lists hot-show goods in pages of ten for one of four ranking modes chosen by the launching
 * intent, with optional keyword search. Initial loads go through show, which records the keyword
 * in pageKeyWord and runs HotShowGoodsTask for items 1 to 10. Reaching the end of the list runs
 * the same task for the next range, using pageKeyWord. getHotShowGoodsByViewMode picks the
 * Zalvidor query for current_view on the background thread. Results go to showInitData or
 * showFooterData by currentLoadMode. showInitData sets that mode to APPEND_LOAD, and each
 * initial-load trigger resets it to INIT_LOAD.
 */
package com.zalvidor.activity.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.HotShowGoodsAdapter;
import com.zalvidor.entity.HotShowGoods;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.AutoRefreshableListView.AutoLoadDataAction;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.SearchView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

public class HotShowGoodsListActivity extends BaseActivity {

	TitleBar titleBar;
	
	AutoRefreshableListView listView;
	LoadingRefreshView loadingView = null;
	
	Zalvidor go = new Zalvidor(this);
	
	/**
	 * True while a request runs; page requests are skipped until onPostExecute or showFooterData
	 * clears it.
	 */
	boolean isFooterLoading = false;
	HotShowGoodsAdapter adapter;
	HotShowGoodsTask task;
	private SearchView searchView;
	AlertDialog showedDialog;
	/**
	 * Loading dialog shown during the initial load of a search; showInitData dismisses it.
	 */
	Dialog dialog;
	
	/**
	 * View modes read from VIEW_MODE_INTENT_KEY; they select the query in
	 * getHotShowGoodsByViewMode and are passed on to the adapter.
	 */
	public static final int ALL_HOTSHOW = 1;	 //全部的
	public static final int YESTERDAY__HOTSHOW = 2;//昨日排行
	public static final int NEWEST__HOTSHOW = 3;	 //最新
	public static final int RECENT__HOTSHOW = 4;	 //最近晒货的商品
	private int current_view = ALL_HOTSHOW;
	
	private int currentLoadMode = INIT_LOAD;
	private static final int INIT_LOAD = 0;
	private static final int APPEND_LOAD = 1;
	public static final String VIEW_MODE_INTENT_KEY = "VIEW_MODE_INTENT_KEY";
	public static final String VIEW_TITLE_INTENT_KEY = "VIEW_TITLE_INTENT_KEY";
	/**
	 * When non-null, the next load is a search. showInitData clears it after each initial load, and
	 * later page requests use pageKeyWord instead.
	 */
	String keyWord = null;
	/** Keyword of the last initial load, used by page requests. */
	String pageKeyWord = null;
	boolean isSearch = false;
	
	View searchCoverView = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotshow_goods_list);
		Intent intent =  this.getIntent();
		
		// Bundle.getInt returns 0 when the key is absent, and 0 matches no mode, so the screen
		// then gets no views set up and loads nothing.
		current_view   =intent.getExtras().getInt(VIEW_MODE_INTENT_KEY);
		if(current_view != 0){
			initViews();
			show();
			registerTabBtnClickListener();
		}
		
	}

	private void initViews() {
		// The title comes from the launching intent under VIEW_TITLE_INTENT_KEY.
		String title = this.getIntent().getExtras().getString(VIEW_TITLE_INTENT_KEY);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.showCommonTextTitleBar(title);
		
		loadingView = (LoadingRefreshView) findViewById(R.id.loding__view);
		loadingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentLoadMode = INIT_LOAD;
				show();
			}
		});

		listView = (AutoRefreshableListView) findViewById(R.id.hotshow_goods_listview);
		listView.setOnScrollListener(listView);
		listView.setAutoLoadDataAction(new AutoLoadDataAction() {

			@Override
			public void doAction(AutoRefreshableListView listView) {
				// Only one page request at a time. Given 10 items, the request is for 11 to 21
				// with the keyword of the last initial load.
				if (!isFooterLoading) {
					task = new HotShowGoodsTask();
					task.execute(new String[]{pageKeyWord,
							String.valueOf(adapter.getCount() + 1),
							String.valueOf(adapter.getCount() + 1 + 10)});
				}
			}
		});
			searchView = (SearchView) findViewById(R.id.showhot_search_view);
			searchView.getSearchEditText().setHint("搜索商品");
			searchView.setVisibility(View.VISIBLE);
			searchView.setOnClickedSearchListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty box gets a prompt and the keyboard instead of a load, so a search
					// always has text.
					if(searchView.isInputEmpty()){			
						UIUtils.showToast(HotShowGoodsListActivity.this,"请输入");
						UIUtils.showSoftInput(HotShowGoodsListActivity.this, searchView.searchET);
					}else{
						// Hides the list and shows loadingView while the new result loads; the
						// loading dialog appears because keyWord is now set.
						listView.setVisibility(View.GONE);
						loadingView.setVisibility(View.VISIBLE);
						currentLoadMode = INIT_LOAD;
						keyWord = searchView.getText();
						isSearch = true;
						show();
						UIUtils.hideSoftInput(HotShowGoodsListActivity.this);
					}
				}
			});
		
	}
	
	private ArrayList<HotShowGoods> getHotShowGoodsByViewMode(int viewMode , String likeName ,int from , int maxnum){
		
		ArrayList<HotShowGoods> goods2List;
		
		// An unknown mode yields null, which showInitData and showFooterData treat like a failed
		// request.
		switch (viewMode) {
		default:
			goods2List = null;
			break;

		case ALL_HOTSHOW:
			goods2List = go.getHotShowGoodsList(likeName,from, maxnum);
			break;
		case YESTERDAY__HOTSHOW:
			goods2List = go.getYesTerdayHotShowGoodsList(likeName,from, maxnum);
			break;
		case NEWEST__HOTSHOW:
			goods2List = go.getNewestHotShowGoodsList(likeName,from, maxnum);
			break;
		case RECENT__HOTSHOW:
			goods2List = go.getRecentHotShowGoodsList(likeName,from, maxnum);
			break;
		}
		return goods2List;
	}

	class HotShowGoodsTask extends
			AsyncTask<String, Void, ArrayList<HotShowGoods>> {

		@Override
		protected void onPreExecute() {
			// keyWord is non-null only during the initial load of a search, so page requests and
			// plain loads use the loadingView status instead of the dialog.
			if( keyWord == null){
				loadingView.showLoadingStatus();
			}else{
				dialog = UIUtils.showLoadingDialog(HotShowGoodsListActivity.this, "正在搜索商品："+keyWord);
			}
		}

		@Override
		protected ArrayList<HotShowGoods> doInBackground(String... params) {
			isFooterLoading = true;
			// params are keyword, start and end; the keyword may be null for an unfiltered list.
			String keyword = params[0];
			int from = Integer.parseInt(params[1]);
			int to = Integer.parseInt(params[2]);
			ArrayList<HotShowGoods> goods2List = getHotShowGoodsByViewMode(current_view ,keyword, from, to);
			return goods2List;
		}

		@Override
		protected void onPostExecute(ArrayList<HotShowGoods> result) {
			if (currentLoadMode == APPEND_LOAD) {
				showFooterData(result);
			} else{
				showInitData(result);
			}
			isFooterLoading = false;
		}

	};

	private void showInitData(ArrayList<HotShowGoods> goods2List) {
		currentLoadMode = APPEND_LOAD;
		// Closes the search dialog opened in onPreExecute before any outcome is shown.
		if( dialog != null){
			dialog.dismiss();
		}
		int searchVisible = searchView.getVisibility();
		if ( goods2List == null) {
			// A failed search only shows a toast and hides the list, leaving loadingView
			// unchanged, while a failed plain load shows the retry status.
			if(keyWord != null){
				keyWord = null;
				UIUtils.showToast(this,R.string.empty_search_data_error);
				listView.setVisibility(View.GONE);
				
			}else{
				loadingView.showLoadingFailStatus();
			}
		} else if (goods2List.size() > 0) {
			// A new adapter replaces the previous list rather than adding to it.
			adapter = new HotShowGoodsAdapter(this, goods2List, listView,current_view);
			listView.setAdapter(adapter);
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			// A search with no matches hides both views and tells the user by toast.
			if(keyWord != null){
				listView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				UIUtils.showToast(this, R.string.empty_search_data);
			}else{
				if (listView.footerView != null) {
					loadingView.showEmptyStatus("暂无数据");
				}
			}
		}
		// The keyword is cleared whatever the outcome, so following initial loads are unfiltered unless
		// the user searches again.
		keyWord = null;
	}

	private void showFooterData(ArrayList<HotShowGoods> goods2List) {
		isFooterLoading = false;

		if (goods2List == null) {
			if (listView.footerView != null) {
				listView.footerView.showLoadingFailStatus();
			}
		} else if (goods2List.size() > 0 && adapter != null) {
			adapter.addItem(goods2List);
			adapter.notifyDataSetChanged();
		} else {
			if (listView.footerView != null) {
				listView.footerView.showEmptyStatus(getResources().getString(
						R.string.empty_more_data));
			}
		}
	}

	private void show() {
		if(!isSearch){
			isSearch = true;
		}
		this.task = new HotShowGoodsTask();
		// Searching for "tea" sends ("tea", 1, 10), and later page requests send ("tea", 11, 21)
		// when 10 items are shown; a retry tap, with keyWord already null, resets pageKeyWord to
		// null.
		pageKeyWord = keyWord;
		task.execute(keyWord,"1", "10");
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first closes a visible search cover and consumes the key, returning true; otherwise
		// the event goes to the base class and false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(searchView != null && searchView.isCoverViewVisible()){
				searchView.hideSearchCover();
				flag = true;
			}
		}
		if (!flag) {
			super.onKeyDown(keyCode, event);
		}
		return flag;
	}	
}
