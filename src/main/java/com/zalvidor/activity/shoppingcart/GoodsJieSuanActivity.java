/*
 * Settlement screen that reads a JSON string of added items and a serialized cart-item list from
 * the launching intent. A background task loads order preview items for that JSON and renders them
 * into goods_list_layout through GoodsOrderPreAdapter, which also receives the cart list. The
 * loading view is hidden once the task ends, whether or not data arrived; a null result leaves the
 * layout without rows.
 */
package com.zalvidor.activity.shoppingcart;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.GoodsOrderPreAdapter;
import com.zalvidor.entity.GoodsOrderPre;
import com.zalvidor.entity.ShoppingCartItem;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;

/**
 * 结算页面
 *
 */

public class GoodsJieSuanActivity extends BaseActivity {
	ListView listView;
	TitleBar titleBar;
	LoadingRefreshView loadingView = null;//加载中的提示界面
	boolean isLoading = false;
	/**
	 * Intent keys callers use to pass the JSON string and the cart list.
	 */
	public static final String SHOPPING_ITEM_JSON_INTENT_KEY = "SHOPPING_ITEM_JSON_INTENT_KEY";
	public static final String SHOPPING_ITEM_LIST_INTENT_KEY = "SHOPPING_ITEM_LIST_INTENT_KEY";

	String addedItemJSON;
	ArrayList<ShoppingCartItem> shoppingCartItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiesuan);
		Intent intent = getIntent();
		// Both extras are read before show() so the task has the JSON and the adapter has the cart
		// list.
		addedItemJSON = intent.getExtras().getString(SHOPPING_ITEM_JSON_INTENT_KEY);
		shoppingCartItemList = (ArrayList<ShoppingCartItem>) intent.getExtras().getSerializable(SHOPPING_ITEM_LIST_INTENT_KEY);
		this.initViews();
		// show() runs after initViews because onPostExecute reads loadingView.
		this.show();
		registerTabBtnClickListener();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.showCategoryTwoTitleBar("结算");
		loadingView = (LoadingRefreshView) findViewById(R.id.loding_view);
	}

	/**
	 * 展示数据
	 */
	private void show() {
		TestTask task = new TestTask();
		task.execute();
	}
	
	/**
	 * 判断用户是否完善资料
	 */
	public boolean checkUser() {
		// Returns false only when isLogin gives exactly "未完善资料"; any other string counts as a
		// completed profile.
		if(zalvidor.isLogin(session.uid, session.accesskey).equals("未完善资料")) {
			return false;
		}
		return true;
	}

	/**
	 * 异步加载
	 *
	 */
	class TestTask extends AsyncTask<Void, Void, ArrayList<GoodsOrderPre>> {
		@Override
		protected ArrayList<GoodsOrderPre> doInBackground(Void... params) {
			// Runs off the main thread and passes the raw JSON string from the intent.
			return zalvidor.getGoodsTestList(addedItemJSON);
		}

		@Override
		protected void onPostExecute(ArrayList<GoodsOrderPre> result) {
			super.onPostExecute(result);
			//渲染列表
			loadingView.setVisibility(View.GONE);
			if (result != null) {
				// The adapter combines the server's preview items with the cart items taken from
				// the intent.
				GoodsOrderPreAdapter adapter = new GoodsOrderPreAdapter(GoodsJieSuanActivity.this, result, shoppingCartItemList);
				adapter.renderToLayout(R.id.goods_list_layout);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
