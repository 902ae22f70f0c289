/*
 * Pages digital-area goods into a list held by the host activity. show() starts a GoodsTask for
 * rows 1 to 10, and the list's auto-load action starts tasks for the rows after those already
 * shown. Each task's onPostExecute sends its result to showInitData or showFooterData, going by
 * the mode the task captured when it was created. The first page switches currentLoadMode to
 * APPEND_LOAD and sets isLoaded. Picking a category in the filter dialog resets both, bumps
 * loadGeneration and reloads.
 */
package com.zalvidor.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.adapter.GoodsAdapter;
import com.zalvidor.entity.Category2;
import com.zalvidor.entity.Goods;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

/**
 * Controller for the "all goods" tab of the digital area. It binds to views in the host activity
 * and pages goods in from zalvidor, ten rows at a time, optionally narrowed by a category filter.
 */
public class DigitalAreaTabAllSubLayout
{
	String			keyWord;
	Dialog			dialogShow;
	View			btnSearch;
	/**
	 * Category id sent with every page request; it starts at 0 and becomes the id of the category
	 * picked in the filter dialog.
	 */
	public int		cid	= 0;
	/**
	 * Set when a first page arrives, even an empty one, so show() stops refetching; a failed first
	 * page leaves it false so show() can retry.
	 */
	boolean			isLoaded;

	GoodsAdapter				adapter;
	Dialog						filterDialog;
	ArrayList<Category2>		filterCategoryList;

	TextView					filterTextView;
	Activity					context;
	AutoRefreshableListView		listView;
	LoadingRefreshView			loadingView;
	Zalvidor						zalvidor;

	/**
	 * True while an initial-load task runs; it is set in doInBackground and cleared after
	 * showInitData, so show() skips a second first-page load meanwhile.
	 */
	boolean						isLoading	= false;

	private static final int	INIT_LOAD	= 0;
	private static final int	APPEND_LOAD	= 1;
	private int					currentLoadMode	= INIT_LOAD;
	/** Bumped each time a filter category is picked, so pages of an earlier category are dropped. */
	private int					loadGeneration	= 0;

	public DigitalAreaTabAllSubLayout(Context context, Zalvidor zalvidor)
	{
		// The cast needs an Activity, and initView looks up every view in that activity's layout.
		this.context = (Activity) context;
		this.zalvidor = zalvidor;
		initView();
	}

	public String getFilterText()
	{
		return filterTextView.getText().toString();
	}

	public void setFilterText(String s)
	{
		filterTextView.setText(s);
	}

	public void show()
	{
		if (!isLoading && !isLoaded)
		{
			GoodsTask task = new GoodsTask();
			task.execute(1, 10);
		}
	}

	public void initView()
	{
		listView = (AutoRefreshableListView) context.findViewById(R.id.goods_all_listview);
		listView.setAutoLoadDataAction(new AutoRefreshableListView.AutoLoadDataAction()
		{			@Override
			public void doAction(AutoRefreshableListView listView)
			{				GoodsTask task = new GoodsTask();
				// Requests the rows after those held: with 10 goods in the adapter this asks for
				// 11 to 21.
				task.execute(adapter.getCount() + 1, adapter.getCount() + 1 + 10);
			}		});
		loadingView = (LoadingRefreshView) context.findViewById(R.id.loding_all_view);
		filterTextView = (TextView) context.findViewById(R.id.filter_textview);

		btnSearch = context.findViewById(R.id.filter_category_btn);
		btnSearch.setOnClickListener(new View.OnClickListener()
		{			@Override
			public void onClick(View v)
			{				if (filterCategoryList == null || filterCategoryList.size() == 0)
				{
					UIUtils.showToast(context, "暂无过滤分类");
					return;				}
				if (dialogShow == null)
				{					dialogShow = createDialog();
				}
				dialogShow.show();
			}		});	}

	public void showFilter()
	{
		if (filterCategoryList == null || filterCategoryList.size() == 0)
		{
			UIUtils.showToast(context, "暂无过滤分类");
			return;
		}
		if (dialogShow == null)
		{
			dialogShow = createDialog();
		}
		dialogShow.show();
	}

	private void showInitData(ArrayList<Goods> goods2List)
	{
		// Closes the loading dialog opened when a filter category was picked.
		if (filterDialog != null) filterDialog.dismiss();
		if (goods2List == null)
		{
			// isLoaded stays false, so a later show() retries the first page.
			loadingView.showLoadingFailStatus();
		}
		else
		{
			isLoaded = true;			currentLoadMode = APPEND_LOAD;
			if (goods2List.size() > 0)
			{								adapter = new GoodsAdapter(context, goods2List, listView);
				listView.setAdapter(adapter);
				loadingView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			else
			{
				listView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				if (listView.footerView != null) loadingView.showEmptyStatus("暂无数据");
			}
		}
	}

	private void showFooterData(ArrayList<Goods> goods2List)
	{
		adapter.isAppend = true;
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
				listView.footerView.showEmptyStatus(context.getResources().getString(R.string.empty_more_data));
			}
		}
	}

	private Dialog createDialog()
	{		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择");
		// Items are the category titles in list order, with index 0 preselected, so which indexes
		// filterCategoryList directly.
		builder.setSingleChoiceItems(getCategoryArray(), 0, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{				dialogShow.dismiss();
				filterDialog = UIUtils.showLoadingDialog(context);
				cid = filterCategoryList.get(which).id;				filterTextView.setText(filterCategoryList.get(which).title);
				// Resetting isLoaded and the mode makes show() fetch page 1 for the new cid as an
				// initial load. The bumped generation drops append pages of the old category that
				// are still in flight.
				isLoaded = false;
				currentLoadMode = INIT_LOAD;
				loadGeneration++;
				show();
			}
		});
		return builder.create();
	}

	private String[] getCategoryArray()
	{
		String[] categoryArray = new String[filterCategoryList.size()];
		int i = 0;
		for (Category2 category : filterCategoryList)
		{
			categoryArray[i++] = category.title;
		}
		return categoryArray;
	}

	class GoodsTask extends AsyncTask<Integer, Void, ArrayList<Goods>>
	{
		/**
		 * Both values are read when the task is constructed on the UI thread, so a filter pick
		 * made while the task runs does not change how its result is handled.
		 */
		private final int	loadMode	= currentLoadMode;
		private final int	generation	= loadGeneration;

		protected void onPreExecute()
		{
			loadingView.showLoadingStatus();
		}

		@Override
		protected ArrayList<Goods> doInBackground(Integer... params)
		{
			if (loadMode == INIT_LOAD)
			{
				isLoading = true;
				// The category list is fetched only while it is null, together with a first page.
				if (filterCategoryList == null)
				{					filterCategoryList = zalvidor.getDigitalCategoryList();
				}
			}
			int from = params[0];
			int to = params[1];

			return zalvidor.getDigitalGoodsList(keyWord, cid, from, to);
		}

		@Override
		protected void onPostExecute(ArrayList<Goods> result)
		{
			// The mode is the one in force when the task was created.
			if (loadMode == APPEND_LOAD)
			{
				// A stale append result is dropped, but the footer is still unlocked so later
				// auto-loads can run.
				if (generation == loadGeneration) showFooterData(result);
				listView.loadFooterUnlock();
			}
			else
			{
				showInitData(result);
				isLoading = false;
			}
		}
	}
}
