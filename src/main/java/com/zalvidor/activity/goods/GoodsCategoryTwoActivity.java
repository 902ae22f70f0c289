/*
 * Shows the second-level categories under the top-level category chosen on the previous screen,
 * and opens the goods list for a tapped entry. onCreate reads the category id and name extras,
 * sets up the title bar and list, then calls show(). show() fetches the categories by id on a
 * worker thread and sends the result to handler, which runs on the main thread and chooses the
 * failure, empty or list state. The isLoading flag is set in show() and cleared in the handler, so
 * at most one fetch runs at a time. Tapping the loading view starts another fetch.
 */
package com.zalvidor.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.CategoryTwoAdapter;
import com.zalvidor.entity.Category2;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;

public class GoodsCategoryTwoActivity extends BaseActivity{

	ListView listView;
	
	Thread listViewThread;
	
	TitleBar titleBar;
	
	private int categoryOneId = -1;
	
	private String categoryone_name = null;
	
	LoadingRefreshView loadingView = null;
	
	CategoryTwoAdapter adapter;
	/**
	 * True from the start of a fetch until the handler receives its result; show() returns early
	 * while it is set.
	 */
	boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_two);
		
		Intent intent = getIntent();
		// getExtras() is assumed non-null here; if the id key is absent, getInt falls back to 0.
		categoryOneId = intent.getExtras().getInt(GoodsCategoryOneStubLayout.CATEGORYONE_KEY);
		categoryone_name = intent.getExtras().getString(GoodsCategoryOneStubLayout.CATEGORYONE_NAME);
		
		initViews();
		show();
		
		registerTabBtnClickListener();
	}
	
	private void initViews() {
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.showCategoryTwoTitleBar(categoryone_name);
		
		loadingView = (LoadingRefreshView)findViewById(R.id.loding__view);
		listView = (ListView)findViewById(R.id.category_two_list);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// adapter is assigned only after a successful non-empty load, which is also when
				// the list first has rows to tap.
				Category2 item = (Category2)adapter.getItem(position);
				Intent intent = new Intent(GoodsCategoryTwoActivity.this, GoodsListActivity.class);
				intent.putExtra("CATEGORYONE_INTENT_KEY", item.id);
				intent.putExtra("CATEGORYONE_INTENT_NAME", item.title);
				startActivity(intent);
				
			}});
		
		// Tapping the loading view retries the fetch, for example after the failure state has been
		// shown.
		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show();
			}});
	}
	
	private void show() {
		if(isLoading) return;
		isLoading = true;
		loadingView.showLoadingStatus();
		new Thread(new Runnable(){
			@Override
			public void run() {
				Zalvidor zalvidor = new Zalvidor(GoodsCategoryTwoActivity.this);
				ArrayList<Category2> categoryList = zalvidor.getCategoryListByCid(categoryOneId);
				// The result goes out as the message's obj with what 0; a null result is passed on
				// unchanged and treated as a failure.
				Message msg = handler.obtainMessage(0, categoryList);
				handler.sendMessage(msg);
			}}).start();
	}
	
	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs the activity,
	 * the main thread, which lets handleMessage touch views.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Cleared before branching so that every outcome, including failure, allows a retry.
			isLoading = false;
			ArrayList<Category2> categoryList = (ArrayList<Category2>)msg.obj;
			// A null list means the fetch failed, an empty list shows the empty-data text, and
			// anything else binds the adapter and swaps the loading view for the list.
			if(categoryList == null) {
				loadingView.showLoadingFailStatus();
			}else if(categoryList.size() == 0) {
				loadingView.showEmptyStatus(getResources().getString(R.string.empty_data));
			}else {
				adapter = new CategoryTwoAdapter(GoodsCategoryTwoActivity.this, categoryList, listView);
				listView.setAdapter(adapter);
				
				listView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.INVISIBLE);
			}
		}
	};
}
