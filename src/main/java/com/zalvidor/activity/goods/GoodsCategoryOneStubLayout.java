/*
 * Fills a list inside a supplied parent view with a fixed set of top-level goods categories, and
 * opens the second-level category screen when a row is tapped. The constructor only stores the
 * context and parent. show() looks up the child views, builds the category list and adapter on a
 * worker thread, and posts setAdapter back to the list view's thread. The click handler sends the
 * id at the same position in CATEGORYIDS, plus the name from a freshly built list, so both arrays
 * must keep the same row order.
 */
package com.zalvidor.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.adapter.CategoryOneAdapter;
import com.zalvidor.entity.Category;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;

public class GoodsCategoryOneStubLayout {

	public static final String CATEGORYONE_KEY = "category_one";
	public static final String CATEGORYONE_NAME = "CATEGORYONE_NAME";
	
	/**
	 * Ids sent to the next screen, indexed by list position rather than read from the Category at
	 * that row; entry i pairs with the i-th row added in getGoodsList, so both must keep eight
	 * entries in the same order.
	 */
	public final int[] CATEGORYIDS = new int[] {
			298,
			316,
			1,
			2,
			3,
			6,
			4,
			5
	};
	
	ListView listView;
	
	Context context = null;
	ViewGroup parentView ;
	
	/**
	 * Worker that builds the adapter; it is started only at the end of show(), after the click
	 * listener is in place.
	 */
	Thread listViewThread;
	
	LoadingRefreshView loadingView = null;
	
	TitleBar titleBar;
	
	public GoodsCategoryOneStubLayout(Context context, ViewGroup viewgroup) {
		this.context = context;
		parentView = viewgroup;
		System.out.println("viewgroup:"+viewgroup);
	}
	
	public void show() {
		loadingView = (LoadingRefreshView)parentView.findViewById(R.id.loding__view);
		listView = (ListView)parentView.findViewById(R.id.category_one_list);
		
		// The list is built off the UI thread, and listView.post hands setAdapter back to the
		// thread that owns the view, since views may only be changed there.
		listViewThread = new Thread(new Runnable(){
			@Override
			public void run() {
				ArrayList<Category> dataList = getGoodsList();
				final CategoryOneAdapter oneAdapter = new CategoryOneAdapter(context, dataList, listView);
				listView.post(new Runnable(){
					public void run() {
						listView.setAdapter(oneAdapter);
					}
				});
			 }
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(context, GoodsCategoryTwoActivity.class);
				intent.putExtra(CATEGORYONE_KEY, CATEGORYIDS[position]);
				// The name comes from a new list whose order matches the one shown, so tapping
				// position 0 sends the first category's name together with CATEGORYIDS[0].
				intent.putExtra(CATEGORYONE_NAME, getGoodsList().get(position).categoryName);
				context.startActivity(intent);
			}});
		
		listViewThread.start();
	}
	
	/**
	 * Returns a new list on every call, always the same eight categories in the same order, each
	 * with its name, subtitle and icon resource.
	 */
	private ArrayList<Category> getGoodsList() {
		ArrayList<Category> dataList = new ArrayList<Category>();
		
		dataList.add(new Category(1, "数码电子", "电脑产品/手机通信/时尚影音", R.drawable.cell_class_shuma));
		dataList.add(new Category(2, "母婴用品", "奶粉辅食玩具/纸尿裤洗护/妈妈用品", R.drawable.cell_class_baby));
		dataList.add(new Category(3, "美容护肤", "彩妆/塑身美体/男士护理/香水/身体护理", R.drawable.cell_class_meirong));
		dataList.add(new Category(4, "服装鞋靴", "潮流服饰/皮鞋箱包/流行配饰", R.drawable.cell_class_meiyi));
		dataList.add(new Category(5, "生活电器", "大家电/厨房电器/家居热卖/个人护理", R.drawable.cell_class_shenghuo));
		dataList.add(new Category(6, "私享家居", "厨房家具/床品收纳/卫浴清洗", R.drawable.cell_class_sixiang));
		dataList.add(new Category(7, "运动健康", "瘦身美体/美容养颜/中老年保健/运动器械", R.drawable.cell_class_yundong));
		dataList.add(new Category(8, "饰品箱包", "收藏精品/汽车装饰/宠物用品", R.drawable.cell_class_xiuxian));
		
		return dataList;
	}
}
