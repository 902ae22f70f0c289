/*
 * Shows the signed-in user's order list. onCreate binds the views and starts a background fetch,
 * and tapping the loading view starts another. Each fetch shows the loading state first, then
 * passes its result to either the first-fill path or the append path, chosen by isLoadMore. The
 * first non-empty result builds the adapter and sets isLoadMore to true. Every later result is
 * then appended to that same adapter instead of replacing it.
 */
package com.zalvidor.activity.more.myhappigo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.OrderAdapter;
import com.zalvidor.entity.Order;
import com.zalvidor.utils.ui.AutoRefreshableListView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

public class OrderShowActivity extends BaseActivity {
	
	 AutoRefreshableListView listview = null;
	 LoadingRefreshView loadingView = null;
	 TitleBar titlebar = null;
	 /**
	  * Chooses initInitData or initAppendData in onPostExecute; it becomes true only after a first
	  * load that returned at least one order.
	  */
	 boolean isLoadMore = false;
	 boolean isLoding=false;
	OrderAdapter adapter = null;
	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.order_list);
			initViews();
			Show();
			registerTabBtnClickListener();
		}
	 /**
	  * Each call creates a new task; uid and accesskey are passed as parameters, but
	  * doInBackground reads session directly and ignores them.
	  */
	 private void Show() {
		 MyOrderShowTask task=new MyOrderShowTask();
			task.execute(session.uid,session.accesskey);
		}
	 private void initViews() {
		 titlebar=this.getTitleBar();
		 titlebar.showCommonTextTitleBar("我的订单"); 
		 listview=(AutoRefreshableListView) findViewById(R.id.order_list);
		 loadingView=(LoadingRefreshView) findViewById(R.id.order_loading_view);
		 // Retry hook: after a failed load the loading view stays visible, so tapping it runs the
		 // fetch again.
		 loadingView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Show();
			}
		});
	 }
	 class MyOrderShowTask extends AsyncTask<String,Void,ArrayList<Order>>
	 {
		 @Override
		 protected void onPreExecute() {
		 loadingView.showLoadingStatus();
		 }
		 @Override
		 protected ArrayList<Order> doInBackground(String... params) {
		 // Runs off the UI thread; a null return is treated as a failure by both result handlers.
		 return zalvidor.getOrderList(session,true);
		 }
		 @Override
		 protected void onPostExecute(ArrayList<Order> result) {
		 if(!isLoadMore)
		 {
			initInitData(result);
		 }
		 else
		 {
			 initAppendData(result);  
		 }
		 }
	 }
	 /**
	  * A null result shows the fail status and keeps the loading view visible for retry. An empty
	  * list hides the loading view and shows a toast, but leaves the list hidden. Only a non-empty
	  * list creates the adapter and reveals the list.
	  */
	 private void initInitData(ArrayList<Order> result) {
			if (result == null) {
				loadingView.showLoadingFailStatus();
			} else if (result.size()==0) {
				loadingView.setVisibility(View.GONE);
				UIUtils.showToast(OrderShowActivity.this, "您暂时无订单");
			} else {
				isLoadMore = true;
				adapter=new OrderAdapter(this,listview,result);
				listview.setAdapter(adapter);
				loadingView.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
		}
		private void initAppendData(ArrayList<Order> result) {
			// Unlocks the footer before branching, so it is released on failure, on empty and on
			// success alike.
			listview.loadFooterUnlock();
			if (result == null) {
				listview.footerView.showLoadingFailStatus();
			} else if (result.size() == 0) {
				listview.footerView.showEmptyStatus();
			} else {
				// Relies on the adapter from initInitData, which always exists here because
				// isLoadMore is set only in the branch that creates it.
				adapter.addItemList(result);
				adapter.notifyDataSetChanged();
				isLoding=false;
			}
		}
}
