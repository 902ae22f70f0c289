/*
 * Fills the help list inside a parent view that is already inflated, rather than in an activity of
 * its own. The constructor only stores the context and parent. show looks up the list and loading
 * views, builds a fixed list of help entries on a worker thread, and posts the adapter back to the
 * list's UI thread. The other private builders return short menus that have titles only.
 */
package com.zalvidor.activity.more;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.adapter.HelpAdapter;
import com.zalvidor.entity.HelpItem;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;

public class HelpStubLayout {

	Context context;
	ViewGroup parentView;
	LoadingRefreshView loadingView = null;
	Thread listViewThread;
	TitleBar titleBar;
	ListView listView;

	/**
	 * No views are looked up here, so show must run only after parentView holds the help layout.
	 */
	public HelpStubLayout(Context context, ViewGroup parentView) {
		this.context = context;
		this.parentView = parentView;
	}

	public void show(){
		// The lookups return null if the parent lacks these ids, and the later listView.post would
		// then fail.
		loadingView = (LoadingRefreshView) parentView.findViewById(R.id.loding__view);
		listView = (ListView)parentView.findViewById(R.id.help_list);
		// The adapter is built off the UI thread, but setAdapter must run on the thread that owns
		// the view, which is why it is posted.
		listViewThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<HelpItem> helpList = getUserHelpList();
				final HelpAdapter adapter = new HelpAdapter(context, helpList, listView);
				listView.post(new Runnable() {
					@Override
					public void run() {
						listView.setAdapter(adapter);
					}
				});
			}
		});

		listViewThread.start();
	}

	/**
	 * Must stay identical to the list in ZalviDorHelpActivity.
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

	/**
	 * Each of these three builders returns three items numbered 1 to 3. Each item has a title and
	 * an empty summary and uses the three-argument HelpItem constructor, so it has no icon.
	 */
	private ArrayList<HelpItem> getMoreList(){
		ArrayList<HelpItem> moreList = new ArrayList<HelpItem>();
		moreList.add(new HelpItem(1, "登陆", ""));
		moreList.add(new HelpItem(2, "注销", ""));
		moreList.add(new HelpItem(3, "浏览历史", ""));
		return moreList;
	}

	private ArrayList<HelpItem> getAboutZalvidorList(){
		ArrayList<HelpItem> aboutZalvidorList = new ArrayList<HelpItem>();
		aboutZalvidorList.add(new HelpItem(1, "关于快乐购", ""));
		aboutZalvidorList.add(new HelpItem(2, "软件更新", ""));
		aboutZalvidorList.add(new HelpItem(3, "版权信息", ""));
		return aboutZalvidorList;
	}

	private ArrayList<HelpItem> getHelpList(){
		ArrayList<HelpItem> helpList = new ArrayList<HelpItem>();
		helpList.add(new HelpItem(1, "留言板", ""));
		helpList.add(new HelpItem(2, "用户帮助", ""));
		helpList.add(new HelpItem(3, "客服热线", ""));
		return helpList;
	}
}
