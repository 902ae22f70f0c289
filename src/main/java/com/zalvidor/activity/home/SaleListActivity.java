/*
 * Shows a paged sales ranking. show() starts a MySaleListTask for rows 1 to 10, and the task's
 * onPostExecute runs on the UI thread and either builds a new SaleGoodsAdapter or appends to the
 * existing one, chosen by isLoadMore. Reaching the end of the list starts further tasks for the
 * next ten rows. The category dialog and the three period buttons change cid or type, reset
 * isLoadMore and call show() again. show() and every task share loadSeq, so a result from before
 * the latest first-page request is dropped.
 */
package com.zalvidor.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.SaleGoodsAdapter;
import com.zalvidor.entity.SaleGoods;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

public class SaleListActivity extends BaseActivity {

	AutoRefreshableListView listview;

	LoadingRefreshView loadingView;
	
	Button day_btn,week_btn,month_btn;
	RelativeLayout layout_sort;

	/**
	 * False until a first page has been shown; onPostExecute reads it to choose between replacing
	 * the adapter and appending, and each filter change sets it back to false.
	 */
	boolean isLoadMore = false;
	boolean isLoding = false;

	/**
	 * Incremented for every first-page request; tasks started under an older value are ignored.
	 */
	int loadSeq = 0;
	
	/**
	 * Category index read by every request; 0 is the first dialog entry and 1 to 6 are map keys,
	 * so the starting value 4 both loads that category and preselects the fifth dialog row.
	 */
	int cid = 4;

	/**
	 * Sales period sent with every request and handed to each new adapter; the month, week and day
	 * buttons set it to 1, 2 and 3.
	 */
	int type = 1;
	
	TitleBar titlebar;
	AlertDialog dialog;
	/**
	 * Stays null until a first page loads, which keeps the filter button inert until then.
	 */
	HashMap<Integer,String> map = null;
	
	SaleGoodsAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_goods);

		initViews();
		show();
		registerTabBtnClickListener();
	}

	/**
	 * Filled once, on the first successful first-page load; keys 1 to 6 must stay contiguous
	 * because initDialogArray looks them up by index.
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
	
	private String[] initDialogArray(){
		
		// Slot 0 is the extra entry for all categories, so six map keys give seven items and
		// dialog index i maps straight to key i.
		String[] stringlist = new String[map.size() + 1];
		stringlist[0] = "全部";
		for (int i = 1; i < stringlist.length; i++) {
			stringlist[i] = map.get(i);
		}
		
		return stringlist;
	}

	/**
	 * Builds the dialog once and reuses it on later calls. The item for the current cid is preselected.
	 */
	private AlertDialog initDialog(){
		AlertDialog dialog;
		if(SaleListActivity.this.dialog != null){
			dialog = SaleListActivity.this.dialog;
		}else{
			dialog = new AlertDialog.Builder(this).setTitle("请选择")
					.setSingleChoiceItems(initDialogArray(), cid, 
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Resetting isLoadMore before show() makes the returning task rebuild
							// the adapter instead of appending to the previous category's rows.
							isLoadMore = false;
							listview.setVisibility(View.GONE);						
							loadingView.setVisibility(View.VISIBLE);
							cid = which;
							show();
							dialog.dismiss();
						}
					}).create();
			SaleListActivity.this.dialog = dialog;
		}
		return dialog;
	}

	private void initViews() {

		titlebar = getTitleBar();
		titlebar.showCommonTextTitleBar("商品销量排行榜");
		titlebar.getFilterLayout().setVisibility(View.VISIBLE);

		titlebar.getFilterButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// map is null until the first page arrives, so taps before then do nothing.
				if (null != map) {
					if (dialog == null) {
						dialog = initDialog();
					}
					dialog.show();
				}
			}
		});
		
		layout_sort = (RelativeLayout) findViewById(R.id.layout_sort);
		layout_sort.setVisibility(View.VISIBLE);
		month_btn = (Button)findViewById(R.id.month_btn);
		// Month starts highlighted to match the initial type of 1.
		month_btn.setBackgroundResource(R.drawable.tab_month_selected);
		month_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_click(1,month_btn,R.drawable.tab_month_selected);
			}
		});
		
		week_btn = (Button)findViewById(R.id.week_btn);
		week_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_click(2,week_btn,R.drawable.tab_week_selected);
			}
		});
		
		day_btn = (Button)findViewById(R.id.day_btn);
		day_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_click(3,day_btn,R.drawable.tab_day_selected);
			}
		});

		listview = (AutoRefreshableListView)findViewById(R.id.sale_goods_list);
		listview.setAutoLoadDataAction(new AutoRefreshableListView.AutoLoadDataAction() {

			@Override
			public void doAction(AutoRefreshableListView listView) {

				// Requests the next ten rows starting at the current count; for example a count of
				// 10 asks for 10 through 19. The third argument is not read by doInBackground,
				// which takes cid from the field.
				new MySaleListTask().execute(listView.getCount(),listView.getCount() - 1 + 10, cid);

			}
		});

		loadingView = (LoadingRefreshView)findViewById(R.id.sale_goods_loading_view);
		loadingView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry after a failed first load; isLoadMore is still false, so the result is
				// again treated as a first page.
				show();
			}
		});
		
	}
	
	private void show(){
		// Bumped before the task is constructed: the task copies loadSeq in its field initializer,
		// so it carries the new value while every earlier task now holds an older one.
		loadSeq++;
		new MySaleListTask().execute(1, 10);
	}
	
	private void initInitData(ArrayList<SaleGoods> list) {
		// Only reached with isLoadMore false, so a null list shows the fail view and leaves
		// isLoadMore false, letting a retry from loadingView count as a first page again.
		if (list == null && !isLoadMore) {
			loadingView.showLoadingFailStatus();
		} else {
			initMap();
			isLoadMore = true;

			adapter = new SaleGoodsAdapter(list, this, listview,type);
			listview.setAdapter(adapter);
			loadingView.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	private void initAppendData(ArrayList<SaleGoods> list) {

		// Called before the result is checked, so it happens for failed and empty appends as well.
		listview.loadFooterUnlock();

		if (list == null) {
			listview.footerView.showLoadingFailStatus();
		} else if (list.size() == 0) {
			listview.footerView.showEmptyStatus();
		} else {
			adapter.addItemList(list);
			adapter.notifyDataSetChanged();
			isLoding = false;
		}
	}
	
	private void setBackGroundNormal(){
		
		month_btn.setBackgroundResource(R.drawable.tab_month);
		week_btn.setBackgroundResource(R.drawable.tab_week);
		day_btn.setBackgroundResource(R.drawable.tab_day);
		
	}
	
	private void setBackGround(Button v,int resid){
		
		v.setBackgroundResource(resid);
		
	}
	
	/**
	 * Stores typeid, shows the loading view, resets all three backgrounds so only v looks
	 * selected, and reloads from row 1.
	 */
	private void btn_click(int typeid,Button v,int resid){
		
		type = typeid;
		isLoadMore = false;
		listview.setVisibility(View.GONE);						
		loadingView.setVisibility(View.VISIBLE);
		setBackGroundNormal();
		setBackGround(v,resid);
		show();
		
	}
	
	class MySaleListTask extends
			AsyncTask<Integer, Void, ArrayList<SaleGoods>> {
		/**
		 * Both values are captured when the task object is created on the UI thread, not when it
		 * runs: seq ties the task to a request generation, and append records whether it was a
		 * load-more task.
		 */
		final int seq = loadSeq;
		final boolean append = isLoadMore;

		@Override
		protected ArrayList<SaleGoods> doInBackground(Integer... params) {
			// cid and type are read at run time, so a filter change between execute and run also
			// applies to this request.
			return zalvidor.getSaleGoodsList(params[0], params[1],cid,type);
		}

		@Override
		protected void onPostExecute(ArrayList<SaleGoods> result) {
			// A newer first-page request has started. An append task still calls loadFooterUnlock,
			// as initAppendData would, and then the result is discarded.
			if (seq != loadSeq) {
				if (append) {
					listview.loadFooterUnlock();
				}
				return;
			}
			// Dispatch uses the current isLoadMore, which a filter change has already reset to
			// false before its own task returns.
			if (!isLoadMore) {
				initInitData(result);
			} else {
				initAppendData(result);
			}
		}
	}
}
