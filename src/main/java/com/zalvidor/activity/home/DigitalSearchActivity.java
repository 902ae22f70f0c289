/*
 * Searches digital goods within one category whose id and title come from the launching intent. A
 * search click stores the keyword and runs GoodsTask for rows 1 to 10 behind a loading dialog.
 * Reaching the list end runs a GoodsTask in APPEND_LOAD mode for the following rows. Each task
 * reads keyWord and cid when it runs, and its result either replaces the list through showInitData
 * or extends it through showFooterData.
 */
package com.zalvidor.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.GoodsAdapter;
import com.zalvidor.entity.Goods;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.SearchView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DigitalSearchActivity extends BaseActivity
{

	TitleBar					titleBar;
	AutoRefreshableListView		listView;

	public static final String	TITLE_TEXT_INTENT_KEY	= "TITLE_TEXT_INTENT_KEY";
	public static final String	CID_INTENT_KEY			= "CID_INTENT_KEY";
	SearchView					searchView;

	String						keyWord;
	String						titleText;
	int							cid;

	Dialog						dialog					= null;
	GoodsAdapter				adapter;

	private static final int	INIT_LOAD				= 0;
	private static final int	APPEND_LOAD				= 1;

	boolean						isLoading				= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		super.onCreate(savedInstanceState);
		setContentView(R.layout.digital_search_list);
		initViews();
		registerTabBtnClickListener();
	}

	public void initViews()
	{
		Intent intent = getIntent();
		// Both extras are read through getExtras(), so the launching intent must carry a bundle.
		titleText = intent.getExtras().getString(TITLE_TEXT_INTENT_KEY);
		cid = intent.getExtras().getInt(CID_INTENT_KEY);

		listView = (AutoRefreshableListView) findViewById(R.id.goods_all_listview);
		listView.setAutoLoadDataAction(new AutoRefreshableListView.AutoLoadDataAction()
		{			@Override
			public void doAction(AutoRefreshableListView listView)
			{				GoodsTask task = new GoodsTask();
				// Set before execute so onPostExecute routes the page to showFooterData; with 10
				// rows shown this requests 11 to 21.
				task.loadMode = APPEND_LOAD;
				task.execute(adapter.getCount() + 1, adapter.getCount() + 1 + 10);
			}		});

		searchView = (SearchView) findViewById(R.id.search_view);
		searchView.setVisibility(View.VISIBLE);
		searchView.setOnClickedSearchListener(new View.OnClickListener()
		{			@Override
			public void onClick(View view)
			{				if (searchView.isInputEmpty())
				{
					UIUtils.showSoftInput(DigitalSearchActivity.this, searchView.searchET);
					UIUtils.showToast(DigitalSearchActivity.this, "请输入");				}
				else
				{
					UIUtils.hideSoftInput(DigitalSearchActivity.this);
					// A search task carries INIT_LOAD, so its result replaces the current list.
					// 关键字
					keyWord = searchView.getText();
					show();
				}
			}		});
		titleBar = getTitleBar();
		titleBar.showCommonTextTitleBar("“" + titleText + "”");

		// Opens the keyboard on the search field 200 ms after setup, from the timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{			@Override
			public void run()
			{				UIUtils.showSoftInput(DigitalSearchActivity.this, searchView.searchET);
			}		}, 200);
	}

	private void show()
	{
		// Closes any loading dialog left from an earlier search before showing one for the new
		// keyword.
		if (dialog != null)
		{
			dialog.dismiss();
		}
		dialog = UIUtils.showLoadingDialog(this, "正在搜索商品：" + keyWord);
		GoodsTask task = new GoodsTask();
		task.execute(1, 10);
	}

	private void showInitData(ArrayList<Goods> goods2List)
	{		dialog.dismiss();
		if (goods2List == null)
		{
			// On failure the previous results stay on screen.
			UIUtils.showToast(this, "搜索失败，请重试");
		}
		else
		{
			if (goods2List.size() > 0)
			{
				adapter = new GoodsAdapter(this, goods2List, listView);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
			}
			else
			{
				// No matches hide the list instead of leaving old results visible.
				listView.setVisibility(View.GONE);
				UIUtils.showToast(this, "没有此商品数据");
			}
		}
	}

	private void showFooterData(ArrayList<Goods> goods2List)
	{
		// A failed or empty next page leaves the rows unchanged and is reported in the list
		// footer, if there is one.
		if (goods2List == null)
		{
			if (listView.footerView != null)
			{				listView.footerView.showLoadingFailStatus();
			}
		}
		else if (goods2List.size() > 0)
		{
			adapter.addItem(goods2List);
			adapter.notifyDataSetChanged();
		}
		else
		{
			if (listView.footerView != null)
			{
				listView.footerView.showEmptyStatus(getResources().getString(R.string.empty_more_data));
			}
		}
	}

	class GoodsTask extends AsyncTask<Integer, Void, ArrayList<Goods>>
	{
		/**
		 * Defaults to INIT_LOAD, so tasks started by show() replace the list.
		 */
		int loadMode = INIT_LOAD;

		protected void onPreExecute()
		{
		}

		@Override
		protected ArrayList<Goods> doInBackground(Integer... params)
		{
			int from = params[0];
			int to = params[1];

			return zalvidor.getDigitalGoodsList(keyWord, cid, from, to);
		}

		@Override
		protected void onPostExecute(ArrayList<Goods> result)
		{
			if (loadMode == APPEND_LOAD)
			{
				showFooterData(result);
				listView.loadFooterUnlock();
			}
			else
			{
				showInitData(result);
			}
		}
	}
}
