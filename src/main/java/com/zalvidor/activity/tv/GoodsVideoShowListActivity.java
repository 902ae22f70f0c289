/*
 * Lists product video shows in pages of ten, either for a category picked in a filter dialog or
 * for a search keyword. Initial loads (first load, retry tap, category pick, search) run one of
 * two AsyncTasks for items 1 to 10, and reaching the end of the list runs one for the next range.
 * Both tasks pass their results to showInitData or showFooterData, chosen by currentLoadMode.
 * showInitData switches the mode to APPEND_LOAD, and each initial-load trigger sets it back to
 * INIT_LOAD first. The shared fields cid and keyword decide which query a page request makes.
 */
package com.zalvidor.activity.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.GoodsVideoShowAdapter;
import com.zalvidor.entity.GoodsVideoShow;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.AutoRefreshableListView.AutoLoadDataAction;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.SearchView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsVideoShowListActivity extends BaseActivity {

	TitleBar titleBar;
	
	AutoRefreshableListView listView;
	LoadingRefreshView loadingView = null;
	
	Zalvidor go = new Zalvidor(this);
	
	/**
	 * Set while a plain page request runs and cleared when a result arrives; doAction starts no
	 * new page request while it is true.
	 */
	boolean isFooterLoading = false;
	GoodsVideoShowAdapter adapter;
	GoodsVideoShowTask task;
	SearchView searchView;
	
	/**
	 * INIT_LOAD makes the next result replace the list; APPEND_LOAD makes it extend the current
	 * adapter.
	 */
	private int currentLoadMode = INIT_LOAD;
	private static final int INIT_LOAD = 0;
	private static final int APPEND_LOAD = 1;
	public static final String VIEW_MODE_INTENT_KEY = "VIEW_MODE_INTENT_KEY";
	/**
	 * Category filter sent to both queries: 0 for the first dialog entry, otherwise the key of a
	 * category in initCategoryMap.
	 */
	int cid;
	AlertDialog showedDialog;
	/**
	 * Stays null until a load returns items, and the filter button does nothing until then.
	 */
	HashMap<Integer, String> map = null;
	/**
	 * Current search text; null or empty makes page requests use the category listing.
	 */
	String keyword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotshow_goods_list);

		initViews();
		show();
		registerTabBtnClickListener();
	}

	private void initViews() {
		titleBar = getTitleBar();
		titleBar.showCommonTextTitleBar("精彩视频秀");
		titleBar.getFilterLayout().setVisibility(View.VISIBLE);
		titleBar.getFilterButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(map!=null){
					// The dialog is built on first use and then reused.
					if(showedDialog == null){
						showedDialog = createDialog();
					}
					showedDialog.show();
				}
				
			}
		});
		
		searchView = (SearchView)findViewById(R.id.showhot_search_view);
		searchView.getSearchEditText().setHint("搜索商品");
		searchView.setVisibility(View.VISIBLE);
		searchView.setOnClickedSearchListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty box returns to the category listing; any text starts a search within
				// the current cid.
				currentLoadMode = INIT_LOAD;
				keyword = searchView.getText();
				listView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				if(keyword.length()==0){
					show();
				}else{
					initSearchTask();
				}
			}
		});
		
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
				// With 10 items shown, the request is for 11 to 21; a search request also passes
				// the keyword and cid as strings.
				if (!isFooterLoading) {
					if (keyword != null && keyword.length() > 0) {
						new getSearchVedioTask().execute(keyword, String.valueOf(adapter.getCount() + 1),
								String.valueOf(adapter.getCount() + 1 + 10), cid + "");
					} else {
						task = new GoodsVideoShowTask();
						task.execute(String.valueOf(adapter.getCount() + 1),
								String.valueOf(adapter.getCount() + 1 + 10));
					}
				}
			}
		});
	}

	private AlertDialog createDialog(){
		return new AlertDialog.Builder(this).setTitle("请选择")
				.setSingleChoiceItems(getBrandArray(), 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						currentLoadMode = INIT_LOAD;
						// which is the position in getBrandArray, so position 0 gives cid 0 (all
						// products) and position 3 gives cid 3, the entry 数码家电.
						cid = which;
						loadingView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						show();
						dialog.dismiss();
					}
				}).create();
	}
	
	/**
	 * Position 0 holds the all-products label and position i the category with key i, so six
	 * categories give seven entries.
	 */
	private String[] getBrandArray(){
		String[] cateStr = new String[initCategoryMap().size()+1];
		cateStr[0]="全部商品";
		for (int i=1; i<cateStr.length; i++){
			cateStr[i] = initCategoryMap().get(i);
		}
		
		return cateStr;
	}
	
	private HashMap<Integer, String> initCategoryMap(){
		HashMap<Integer, String> cate = new HashMap<Integer, String>();
		cate.put(1, "美容护肤");
        cate.put(2, "美衣美饰");
        cate.put(3, "数码家电");
        cate.put(4, "运动健康");
        cate.put(5, "休闲精品"); 
        cate.put(6, "私享家居");
		
		return cate;
	}
	
	class GoodsVideoShowTask extends
			AsyncTask<String, Void, ArrayList<GoodsVideoShow>> {

		@Override
		protected void onPreExecute() {
			loadingView.showLoadingStatus();
		}

		@Override
		protected ArrayList<GoodsVideoShow> doInBackground(String... params) {
			// Marks a request as running so scrolling does not start another before this result is
			// shown.
			isFooterLoading = true;
			int from = Integer.parseInt(params[0]);
			int to = Integer.parseInt(params[1]);
			ArrayList<GoodsVideoShow> goods2List = go.getGoodsVideoShowList(from, to, cid);
			return goods2List;
		}

		@Override
		protected void onPostExecute(ArrayList<GoodsVideoShow> result) {
			// Initial-load triggers set INIT_LOAD, so their result replaces the list; any later
			// result is appended.
			if (currentLoadMode == APPEND_LOAD) {
				showFooterData(result);
			} else{
				showInitData(result);
			}
			isFooterLoading = false;
		}

	};
	class getSearchVedioTask extends AsyncTask<String, Void, ArrayList<GoodsVideoShow>> {

		@Override
		protected ArrayList<GoodsVideoShow> doInBackground(String... params) {
			
			// params are keyword, start, end and cid, in the order initSearchTask and doAction
			// pass them.
			ArrayList<GoodsVideoShow> goods2List = zalvidor.getSearchVideo(params[0], params[1], params[2], params[3]);
			return goods2List;
		}

		@Override
		protected void onPostExecute(ArrayList<GoodsVideoShow> result) {
			if (currentLoadMode == APPEND_LOAD) {
				showFooterData(result);
			} else{
				showInitData(result);
			}
			isFooterLoading = false;
		}

	};

	private void showInitData(ArrayList<GoodsVideoShow> goods2List) {
		// Set first, so every later result goes to showFooterData until a new initial load resets
		// the mode.
		currentLoadMode = APPEND_LOAD;
		
		// null means the request failed; tapping loadingView then starts a new initial load.
		if ( goods2List == null) {
			loadingView.showLoadingFailStatus();
		} else if (goods2List.size() > 0) {
			// Filled on the first non-empty result, which is what enables the filter button.
			if(map == null){
				map = initCategoryMap();
			}
			// A new adapter replaces the previous list rather than adding to it.
			adapter = new GoodsVideoShowAdapter(this, goods2List, listView);
			listView.setAdapter(adapter);

			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			// The empty message is shown only when the list has a footer view.
			if (listView.footerView != null) {
				loadingView.showEmptyStatus("暂无数据");
			}
		}
	}

	private void showFooterData(ArrayList<GoodsVideoShow> goods2List) {
		isFooterLoading = false;

		// Failures and the end of data are shown in the list footer rather than on loadingView, so
		// the items already shown stay visible.
		if (goods2List == null) {
			if (listView.footerView != null) {
				listView.footerView.showLoadingFailStatus();
			}
		} else if (goods2List.size() > 0) {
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
		// The plain category listing; later pages must not use an earlier search keyword.
		keyword = null;
		this.task = new GoodsVideoShowTask();
		task.execute("1", "10");
	}
	
	/**
	 * Starts the first page of a search with the current keyword and cid; showInitData then shows
	 * the result.
	 */
	public void initSearchTask() {
		getSearchVedioTask searchTast = new getSearchVedioTask();
		searchTast.execute(keyword,"1", "10", cid+"");
	}
	
}
