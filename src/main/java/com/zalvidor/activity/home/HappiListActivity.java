/*
 * Shows the 快乐榜 screen. onCreate sets the layout, titles the bar, fills the list and then
 * registers the tab buttons. The list is built in code from three fixed entries, each pairing a
 * drawable with a title constant, so nothing is fetched.
 */
package com.zalvidor.activity.home;

import android.os.Bundle;
import android.widget.ListView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.HappiListAdapter;
import com.zalvidor.entity.HappiItem;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;

/**
 * 快乐榜界面
 */
public class HappiListActivity extends BaseActivity
{
	ListView		listView;
	TitleBar		titleBar;

	public static final String	HOT_COMMENT_ITEM	= "用户热评商品榜";
	public static final String	SALES_FLOW_ITEM		= "成交商品流水榜";
	public static final String	SALES_TOP_ITEM		= "商品销量排行榜";
	public static final String	GREATDEALS_ITEM		= "特卖场";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		super.onCreate(savedInstanceState);
		setContentView(R.layout.happi_list);
		initViews();
		show();
		registerTabBtnClickListener();
	}

	// 初始化视图
	private void initViews()
	{
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.showCategoryTwoTitleBar("快乐榜");
	}

	// 快乐榜数据展示
	private void show()
	{		listView = (ListView) findViewById(R.id.happi_list);
		// The adapter also receives the ListView it is attached to.
		HappiListAdapter adapter = new HappiListAdapter(this, getHappiItemList(), listView);
		listView.setAdapter(adapter);
	}

	private ArrayList<HappiItem> getHappiItemList()
	{
		ArrayList<HappiItem> itemList = new ArrayList<HappiItem>();
		// Rows appear in the order they are added here.
		itemList.add(new HappiItem(R.drawable.kuaile_reping, HOT_COMMENT_ITEM));
		itemList.add(new HappiItem(R.drawable.kuaile_liushui, SALES_FLOW_ITEM));
		itemList.add(new HappiItem(R.drawable.kuaile_paihang, SALES_TOP_ITEM));
		return itemList;
	}
}
