/*
 * Shows the help list as a screen of its own. initViews builds the fixed entries and sets the
 * adapter on the UI thread, unlike the worker thread used by the stub layout. The six entries
 * match those built in HelpStubLayout.
 */
package com.zalvidor.activity.more;

import android.os.Bundle;
import android.widget.ListView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.HelpAdapter;
import com.zalvidor.entity.HelpItem;

import java.util.ArrayList;

public class ZalviDorHelpActivity extends BaseActivity {
	ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		initViews();
		registerTabBtnClickListener();
	}
	
	public void initViews(){
		listView = (ListView) findViewById(R.id.help_list); 
		// The adapter receives the list view itself along with the six entries, which have ids 1
		// to 6.
		HelpAdapter adapter = new HelpAdapter(ZalviDorHelpActivity.this, getUserHelpList(), listView);
		listView.setAdapter(adapter);
	}

	/**
	 * Each entry has an id, title, summary and drawable. Any change to this list must also be made
	 * to the copy in HelpStubLayout.
	 */
	private ArrayList<HelpItem> getUserHelpList(){
		ArrayList<HelpItem> helpInfoList = new ArrayList<HelpItem>();
		helpInfoList.add(new HelpItem(1, "如何订购", "湖南卫视旗下购物网站，支持电话，在线订购", R.drawable.help_shopping));
		helpInfoList.add(new HelpItem(2, "如何退换货", "质量问题，七日内退货，15日内换货", R.drawable.help_returns));
		helpInfoList.add(new HelpItem(3, "如何配送", "255城市货到付款，配送到府", R.drawable.help_distribution));
		helpInfoList.add(new HelpItem(4, "品质保障", "快乐购严选，再小也要实施严格质量监控", R.drawable.help_quality));
		helpInfoList.add(new HelpItem(5, "会员权益", "积分兑换，会员升级，折扣独享", R.drawable.help_member));
		helpInfoList.add(new HelpItem(6, "热点问题", "最热点的问题，看客服的专业回答", R.drawable.help_hotspot));
		return helpInfoList;
	}
}
