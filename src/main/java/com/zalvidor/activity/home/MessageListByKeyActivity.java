/*
 * Fetches the words matching the search box's keyword on a background task and shows them in a
 * list, switching between a loading view and the list. The isLoadMore flag decides where each
 * result goes. While it is false, a result replaces the adapter or reports failure or emptiness.
 * After the first non-empty result it is true, and later results are appended to the existing
 * adapter. A search click resets the flag so the next result starts a fresh list.
 */
package com.zalvidor.activity.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.MessageListAdapter;
import com.zalvidor.entity.Word;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.SearchView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

public class MessageListByKeyActivity extends BaseActivity {

	TitleBar titlebar;
	SearchView searchView;
	AutoRefreshableListView listview; 
	LoadingRefreshView loadingview;
	MessageListAdapter adapter;
	LinearLayout layout; 
	
	/**
	 * Stays false until the first non-empty result is shown; onPostExecute reads it to choose
	 * between rebuilding and appending.
	 */
	boolean isLoadMore = false;
	boolean isLoding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagebykey_list);
		initView();
		initShow();
		registerTabBtnClickListener();
	}
	
	private void initView(){
		titlebar = getTitleBar();
		titlebar.showCommonTextTitleBar("全部留言");
		titlebar.showBtnAddMessage();
		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.getSearchEditText().setHint("请输入关键字");
		searchView.setVisibility(View.VISIBLE);
		// The listener uses listview and loadingview, which are assigned below; this works because
		// a click can only arrive after initView has returned.
		searchView.setOnClickedSearchListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listview.setVisibility(View.GONE);
				loadingview.setVisibility(View.VISIBLE);
				isLoadMore = false;
				initShow();
			}
		});
		listview = (AutoRefreshableListView) findViewById(R.id.message_list);
		loadingview = (LoadingRefreshView) findViewById(R.id.message_list_loading_view);
		loadingview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initShow();
			}
		});
	}
	
	/**
	 * Each call starts a new task with the search text current at that moment, so searching again
	 * after editing queries the new keyword.
	 */
	private void initShow(){
		MyMessageListTask task = new MyMessageListTask();
		task.execute(searchView.getText());
	}
	
	/**
	 * A null result means the fetch failed and leaves the loading view in its failure state, where
	 * a tap runs initShow again. An empty first result hides both views and only shows a toast.
	 * Any other list gets a new adapter and sets isLoadMore, so the next fetch appends.
	 */
	private void initInitData(ArrayList<Word>list){
		if(list == null){
			loadingview.showLoadingFailStatus();
		}else if(list.size() == 0 && !isLoadMore ){
			listview.setVisibility(View.GONE);
			loadingview.hideEverything();
			UIUtils.showToast(this, "您暂时无留言");
		}else{
			isLoadMore = true;
			   adapter = new MessageListAdapter(this, listview, list);
			   listview.setAdapter(adapter);
			   loadingview.setVisibility(View.GONE);
			   listview.setVisibility(View.VISIBLE);
		}
	}
	
	private void initAppendData(ArrayList<Word>list){
		// A null or empty list only changes the footer's status and leaves the adapter untouched.
		listview.loadFooterUnlock();
		if(list == null){
			listview.footerView.showLoadingFailStatus();
		}else if(list.size() == 0){
			listview.footerView.showEmptyStatus();
		}else {
			adapter.addItemArray(list);
			adapter.notifyDataSetChanged();
			isLoding = false;
		}
	}
	

	class MyMessageListTask extends AsyncTask<String, Void, ArrayList<Word>>{

		@Override
		protected void onPreExecute() {
			loadingview.showLoadingStatus();
		}
		
		@Override
		protected ArrayList<Word> doInBackground(String... params) {
			return zalvidor.getWordListByKey(params[0]);
		}
		
		@Override
		protected void onPostExecute(ArrayList<Word> result) {
			if(!isLoadMore){
			  initInitData(result);
			}else{
			  initAppendData(result);
			}
		}
		
	}


}
