/*
 * Shows a paged special-sale list. initShow() starts a MySpecialSaleTask for rows 1 to pagesize;
 * its onPostExecute either builds a SpecialSaleAdapter and then fills mapCategory, or appends
 * pages requested by the list's auto-load action. The filter dialog is built from mapCategory on
 * the first tap; choosing an entry writes cid, resets isLoadMore and raises taskGeneration before
 * reloading. Each task copies taskGeneration when constructed and drops its result if the value
 * has moved on.
 */
package com.zalvidor.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.SpecialSaleAdapter;
import com.zalvidor.entity.SpecialSales;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialSaleListActivity  extends BaseActivity{
	
	AlertDialog filterDialog;
	
	AutoRefreshableListView listview;
	
	LoadingRefreshView loadingView;
	
	TitleBar titlebar;
	
	/**
	 * Size of the first request only; the auto-load action computes its own ten-row range.
	 */
	int pagesize = 10;
	
	boolean isLoadMore = false;
	
	boolean isLoding = false;
	/**
	 * Bumped on each category change; results from tasks started before it are dropped.
	 */
	int taskGeneration = 0;
	/**
	 * Filled after the first first-page result arrives, whether it loaded or failed, and that is
	 * what enables the filter button.
	 */
	HashMap<Integer, String> mapCategory = null;
	SpecialSaleAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialsales_list);
		initViews();
		initShow();
		registerTabBtnClickListener();
	}

	private void initViews() {
		
		titlebar = getTitleBar();
		titlebar.showCommonTextTitleBar("特卖场");

		titlebar.getFilterLayout().setVisibility(View.VISIBLE);
		titlebar.getFilterButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No dialog can be built until mapCategory exists, so taps before the first result
				// do nothing.
				if(null != mapCategory){
					if(filterDialog == null){
						filterDialog = generateDialog();
					}
					filterDialog.show();
				}
			}
		});
		
		listview = (AutoRefreshableListView) findViewById(R.id.specialsaleslist_listview);
		listview.setAutoLoadDataAction(new AutoRefreshableListView.AutoLoadDataAction() {
			
			@Override
			public void doAction(AutoRefreshableListView listView) {
				// Asks for the ten rows starting at the current count, for example 10 through 19;
				// the category comes from the cid field.
				new MySpecialSaleTask().execute(listView.getCount(),listView.getCount() + 10 -1);
			}
		});
		
		loadingView = (LoadingRefreshView) findViewById(R.id.special_loading_view);
		loadingView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initShow();
			}
		});
	}

	private void initShow(){
		// Leaves taskGeneration unchanged, so a retry from the loading view keeps tasks already in
		// flight valid.
		new MySpecialSaleTask().execute(1,pagesize);
	}
	
	class MySpecialSaleTask extends AsyncTask<Integer, Void, ArrayList<SpecialSales>>{

		/**
		 * Copied when the task is constructed on the UI thread, so generation and appending
		 * describe the state at the moment of the request.
		 */
		final int generation = taskGeneration;
		final boolean appending = isLoadMore;

		@Override
		protected ArrayList<SpecialSales> doInBackground(Integer... params) {
			// cid is read when the task runs, not when it is created.
			return zalvidor.getSpecialSalesList(params[0], params[1],cid);
		}
		
		@Override
		protected void onPostExecute(ArrayList<SpecialSales> result) {
			// Only the dialog raises taskGeneration, so only tasks started before a category
			// change reach this branch; append tasks still call loadFooterUnlock before the result
			// is dropped.
			if(generation != taskGeneration){
				if(appending){
					listview.loadFooterUnlock();
				}
				return;
			}
			if(!isLoadMore){
				initInitData(result);
				// Runs even when initInitData has just shown the fail status, so the filter
				// becomes usable after a failed first load.
				initCategoryMap();
			}else{
				initAppendData(result);
			}
		}
		
		private void initCategoryMap(){
			if(mapCategory == null){
				mapCategory = new HashMap<Integer, String>();
				mapCategory.put(1, "美容护肤");
				mapCategory.put(2, "美衣美饰");
				mapCategory.put(3, "数码家电");
				mapCategory.put(4, "运动健康");
				mapCategory.put(5, "休闲精品");
				mapCategory.put(6, "私享家居");
			}
		}
		
		private void initInitData(ArrayList<SpecialSales> specialSalesList){
			// Only called with isLoadMore false, so a null list shows the fail view and a later
			// retry is handled as a first page again.
			if(specialSalesList == null && !isLoadMore){
				loadingView.showLoadingFailStatus();
			}else{
				isLoadMore = true;
				adapter = new SpecialSaleAdapter(SpecialSaleListActivity.this, listview, specialSalesList);
				listview.setAdapter(adapter);
				loadingView.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}
		
		private void initAppendData(ArrayList<SpecialSales> specialSalesList){
			// Called before the result is checked, covering failed and empty appends.
			listview.loadFooterUnlock();
			if(specialSalesList == null){
				listview.footerView.showLoadingFailStatus();
			}else if(specialSalesList.size() == 0){
				listview.footerView.showEmptyStatus();
			}else {
				adapter.addItemArray(specialSalesList);
				adapter.notifyDataSetChanged();
				isLoding = false;
			}
		}
	}
	
	/**
	 * Dialog index sent with each request: 0 for the entry for all categories, 1 to 6 for
	 * mapCategory keys.
	 */
	int cid = 0;
	private String[] getCategoryArray(){
		// One extra slot for index 0, so dialog index i lines up with mapCategory key i.
		String[] maplist = new String[mapCategory.size() + 1];
		maplist[0] = "全部";
		for (int i = 1; i < maplist.length; i++) {
			maplist[i] = mapCategory.get(i);
		}
		return maplist;
	}
	
	public AlertDialog generateDialog(){
		String[] mapCategoryArray = getCategoryArray();
		// Also stores the dialog in filterDialog, so the listener's dismiss call acts on the same
		// instance that the filter button shows.
		return filterDialog = new AlertDialog.Builder(this).setTitle("请选择").setSingleChoiceItems(mapCategoryArray, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cid = which;
				isLoadMore = false;
				// Raised before initShow(), so the new task copies the new generation and any
				// older task is dropped when it returns.
				taskGeneration++;
				loadingView.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				initShow();
				filterDialog.dismiss();
			}
		}).create();
	}
}
