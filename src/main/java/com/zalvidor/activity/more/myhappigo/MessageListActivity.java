/*
 * Lists the user's messages. Each start or retry runs a task that shows the loading state and
 * fetches the list for the session in the background. The first non-empty result creates the
 * adapter and sets isLoadMore; after that, any further result goes to initAppendData and is added
 * to that adapter.
 */
package com.zalvidor.activity.more.myhappigo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.MessageListAdapter;
import com.zalvidor.entity.Word;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

public class MessageListActivity extends BaseActivity {
	TitleBar titlebar;
	AutoRefreshableListView listview;
	LoadingRefreshView loadingview;
	MessageListAdapter adapter;
	boolean isLoadMore = false;
	boolean isLoding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messsage_list);
		initView();		
		// initView must run first, because the task's onPreExecute calls loadingview.
		initShow();	
		registerTabBtnClickListener();
	}

	private void initView() {
		titlebar = getTitleBar();
		titlebar.showCommonTextTitleBar("我的留言");
		listview = (AutoRefreshableListView) findViewById(R.id.message_list);
		loadingview = (LoadingRefreshView) this
				.findViewById(R.id.message_list_loading_view);
		loadingview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the loading view retries the fetch, for instance after the failure
				// status is shown.
				initShow();
			}
		});
	}

	private void initShow() {
		MyMessageListTask task = new MyMessageListTask();
		task.execute(new String[] { session.uid, session.accesskey });
	}

	class MyMessageListTask extends AsyncTask<String, Void, ArrayList<Word>> {

		protected void onPreExecute() {
			loadingview.showLoadingStatus();
		}

		@Override
		protected ArrayList<Word> doInBackground(String... params) {
			return zalvidor.getWordList(session, true);
		}

		protected void onPostExecute(ArrayList<Word> result) {
			if (!isLoadMore) {
				initInitData(result);
			} else {
				initAppendData(result);
			}
		}
	}

	private void initInitData(ArrayList<Word> list) {
		if (list == null) {
			loadingview.showLoadingFailStatus();
		} else {
			// An empty first result hides the loading view and shows a toast instead of an empty
			// list.
			if (list.size() == 0 && !isLoadMore) {
				listview = new AutoRefreshableListView(this);
				loadingview.hideEverything();
				UIUtils.showToast(this, "您暂时无留言");
			} else {
				isLoadMore = true;
				adapter = new MessageListAdapter(this, listview, list);
				listview.setAdapter(adapter);
				loadingview.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}
	}

	private void initAppendData(ArrayList<Word> list) {
		// The footer is released before the result is inspected, so this happens for failed, empty
		// and non-empty pages alike.
		listview.loadFooterUnlock();
		if (list == null) {
			listview.footerView.showLoadingFailStatus();
		} else if (list.size() == 0) {
			// An empty page changes only the footer; the rows already shown stay.
			listview.footerView.showEmptyStatus();
		} else {
			adapter.addItemArray(list);
			adapter.notifyDataSetChanged();
			isLoding = false;
		}
	}
}
