/*
 * Lists Goods_waterlist entries page by page. initShow() starts a MySaleWaterTask for rows 1 to 10
 * with goodsTypeId, and its onPostExecute either builds a GoodsWaterAdapter for the first page or
 * appends later pages, depending on isLoadMore. Auto-loading at the end of the list requests the
 * next ten rows with the same goodsTypeId. Picking a category in the dialog resets isLoadMore,
 * stores goodsTypeId and reloads. loadSeq is bumped by every initShow(), so each task can tell
 * that a newer first-page load has replaced it.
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
import com.zalvidor.adapter.GoodsWaterAdapter;
import com.zalvidor.entity.Goods_waterlist;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

public class SaleWaterListActivity extends BaseActivity{
	TitleBar titlebar;
	
	AutoRefreshableListView listview;
	LoadingRefreshView loadingView;
	
	AlertDialog dialog;
	
	/**
	 * Category index sent as the third request argument; 0 is the entry for all categories and 1
	 * to 6 are the map keys.
	 */
	int goodsTypeId = 0;
	
	/**
	 * Selects between rebuilding the adapter and appending when a task returns; it becomes true
	 * after a first page and is reset by the category dialog.
	 */
	boolean isLoadMore = false;
	boolean isLoding = false;

	/**
	 * Incremented for every first-page request; tasks started under an older value are ignored.
	 */
	int loadSeq = 0;
	

	/**
	 * Null until the first page loads, so the filter button ignores taps before then.
	 */
	HashMap<Integer, String> map = null;
	
	GoodsWaterAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salewaterlist);
		initViews();
		initShow();
		registerTabBtnClickListener();
	}
	
	
	

	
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
	
	private String[] initDialogArray(){
		
		// Index 0 holds the entry for all categories, so the array has one slot more than the map
		// and dialog index i equals map key i.
		String[] stringlist = new String[map.size() + 1];
		stringlist[0] = "全部";
		for (int i = 1; i < stringlist.length; i++) {
			stringlist[i] = map.get(i);
		}
		
		return stringlist;
	}
	
	private AlertDialog initDialog(){
		AlertDialog dialog;
		if(SaleWaterListActivity.this.dialog != null){
			dialog = SaleWaterListActivity.this.dialog;
		}else{
			// Built with index 0 preselected, matching the starting goodsTypeId; the cached
			// instance is reused on later opens.
			dialog = new AlertDialog.Builder(this).setTitle("请选择")
					.setSingleChoiceItems(initDialogArray(), 0, 
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							isLoadMore = false;
							listview.setVisibility(View.GONE);						
							loadingView.setVisibility(View.VISIBLE);
							// The dialog index is used directly as the category id sent to
							// getWaterlist.
							goodsTypeId = which;
							initShow();
							dialog.dismiss();
						}
					}).create();
			SaleWaterListActivity.this.dialog = dialog;
		}
		return dialog;
	}

	private void initViews(){
		titlebar = getTitleBar();
		titlebar.showCommonTextTitleBar("成交商品流水榜");
		titlebar.getFilterLayout().setVisibility(View.VISIBLE);
		titlebar.getFilterButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != map) {
					if (dialog == null) {
						dialog = initDialog();
					}
					dialog.show();
				}
			}
		});
		
		listview = (AutoRefreshableListView)findViewById(R.id.salewaterlist_listview);
		listview.setAutoLoadDataAction(new AutoRefreshableListView.AutoLoadDataAction() {
			
			@Override
			public void doAction(AutoRefreshableListView listView) {
				
				// Next ten rows from the current count; for example a count of 20 requests rows 20
				// through 29 in the current category.
				new MySaleWaterTask().execute(listView.getCount(),listView.getCount() + 10 - 1,goodsTypeId);
				
			}
		});
		
		loadingView = (LoadingRefreshView)findViewById(R.id.salewaterlist_loading_view);
		loadingView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initShow();
			}
		});
	}
	
	private void initShow(){
		// Bumped before the task is created, so the new task captures the new value and all
		// earlier tasks become stale.
		loadSeq++;
		new MySaleWaterTask().execute(1,10,goodsTypeId);
	}
	
	private void initInitData(ArrayList<Goods_waterlist> goodswaterList) {
		// A null first page shows the fail view and keeps isLoadMore false, so tapping loadingView
		// retries as a first page.
		if (goodswaterList == null && !isLoadMore) {
			loadingView.showLoadingFailStatus();
		} else {
			initMap();
			isLoadMore = true;

			adapter = new GoodsWaterAdapter(this, listview,goodswaterList);
			listview.setAdapter(adapter);
			loadingView.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	private void initAppendData(ArrayList<Goods_waterlist> goodswaterList) {

		// Runs before the result check, so failed and empty appends reach it too.
		listview.loadFooterUnlock();

		if (goodswaterList == null) {
			listview.footerView.showLoadingFailStatus();
		} else if (goodswaterList.size() == 0) {
			listview.footerView.showEmptyStatus();
		} else {
			adapter.addItemArray(goodswaterList);
			adapter.notifyDataSetChanged();
			isLoding = false;
		}
	}
	
	
	
	class MySaleWaterTask extends AsyncTask<Integer, Void, ArrayList<Goods_waterlist>>{
		/**
		 * Captured at construction on the UI thread; onPostExecute compares seq with the live
		 * loadSeq.
		 */
		final int seq = loadSeq;
		final boolean append = isLoadMore;

		@Override
		protected ArrayList<Goods_waterlist> doInBackground(Integer... params) {
			// All three arguments come from params, so the category is fixed at execute time.
			return zalvidor.getWaterlist(params[0],params[1],params[2]);
		}
		
		@Override
		protected void onPostExecute(ArrayList<Goods_waterlist> result) {
			// Stale result: an append task still calls loadFooterUnlock like a current append, and
			// the data is dropped.
			if (seq != loadSeq) {
				if (append) {
					listview.loadFooterUnlock();
				}
				return;
			}
			if (!isLoadMore) {
				initInitData(result);
			} else {
				initAppendData(result);
			}
		}
	}

}
