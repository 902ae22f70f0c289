/*
 * Address picker used during settlement. onCreate shows the loading view, hides the list, and
 * starts a background task that fetches the user's addresses through zalvidor.getAddressArray. On
 * success the list appears, and tapping a row returns that Address to the caller with RESULT_OK;
 * on a null result the loading view switches to its failure state. A child activity returning
 * RESULT_OK with data for request code 1 triggers a fresh load.
 */
package com.zalvidor.activity.shoppingcart;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.SettleAddressAdapter;
import com.zalvidor.entity.Address;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;

/**
 * 结算页面地址选择列表
 *
 */
public class SettleAddressListActivity extends BaseActivity {
	TitleBar titlebar;
	AutoRefreshableListView listview;
	LoadingRefreshView loadingview;
	SettleAddressAdapter adapter; 
	/**
	 * Extra key under which the chosen address is returned; callers read "intentTag".
	 */
	String intentTag = "intentTag";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settleaddress_list);
		this.ininViews();
		this.initTask();
		this.registerTabBtnClickListener();
	}
	
	/**
	 * 初始化控件
	 */
	public void ininViews() {
		titlebar = this.getTitleBar();
		titlebar.showCommonTextTitleBar("地址列表");
		titlebar.showBtnAddAddress("INTENT_ADDRESS_MODIFY");
		loadingview = (LoadingRefreshView)this.findViewById(R.id.settleaddress_loading_view);
		// The loading view stays up and the list hidden until the task delivers a result.
		loadingview.setVisibility(View.VISIBLE);
		listview = (AutoRefreshableListView) this.findViewById(R.id.settleaddress_listview);
		listview.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化异步
	 */
	public void initTask() {
		MyAddressListTask task = new MyAddressListTask();
		task.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when data is present, the request code is 1 and the result is RESULT_OK; a
		// cancel or any other request leaves the list unchanged.
		if(data != null && requestCode == 1 && resultCode == RESULT_OK ) {
			// Each reload starts a new task whose result replaces the adapter and the row click
			// listener.
			initTask();
		}
	}

	/**
	 * 获取地址列表的异步中定义等操作
	 */
	class MyAddressListTask extends AsyncTask<String, Void, ArrayList<Address>> {
		@Override
		protected ArrayList<Address> doInBackground(String... params) {
			// Runs off the main thread, using the shared session.
			return zalvidor.getAddressArray(session, true);
		}
		@Override
		protected void onPostExecute(final ArrayList<Address> result) {
			// Only null counts as failure; an empty list is shown as a success with no rows.
			if(result == null) {
				loadingview.showLoadingFailStatus();
			} else {
				loadingview.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				// The adapter is given the list view as well as the addresses.
				adapter = new SettleAddressAdapter(SettleAddressListActivity.this,listview, result);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent intent = new Intent();
						// The clicked position indexes result directly. The address
						// is sent back as a Serializable extra.
						intent.putExtra(intentTag, result.get(position));//将选择好的地址信息传回去
						setResult(RESULT_OK,intent);
						finish();
					}
				});
				// The adapter is attached after the listener, once the data is in hand.
				listview.setAdapter(adapter);
			}
		}
	}
}
