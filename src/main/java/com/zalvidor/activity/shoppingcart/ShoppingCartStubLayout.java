/*
 * Drives a shopping-cart panel inside a parent view: it binds the panel's views, loads cart items
 * from a local store on a background task, and shows a list with totals, an empty-cart panel or a
 * failure state. Checkout needs a session uid, or login runs first. A second task then checks the
 * profile status and sends the cart to the server. Changed items appear in a confirm dialog before
 * settlement opens. show() fills the item list and adapter, and the edit button and checkout both
 * read them.
 */
package com.zalvidor.activity.shoppingcart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.activity.home.LoginActivity;
import com.zalvidor.activity.home.PerfectInformation;
import com.zalvidor.adapter.ShoppingCartAdapter;
import com.zalvidor.entity.GoodsOrderPre;
import com.zalvidor.entity.ShoppingCartItem;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.db.ShoppingCartService;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.UIUtils;

import java.util.ArrayList;

public class ShoppingCartStubLayout {
	ViewGroup parentView;
	ListView listView;
	ArrayList<ShoppingCartItem> shoppingCartItemList;
	/**
	 * Set in onPreExecute and cleared on every onPostExecute branch, so show() cannot start a
	 * second load while one is running.
	 */
	public boolean isLoading = false;
	/**
	 * Null until a load succeeds with goods data, so the edit and checkout handlers depend on
	 * show() having finished first.
	 */
	public ShoppingCartAdapter adapter;
	LoadingRefreshView loadingView = null;
	ShoppingCartTask task = null;
	Context context;
	ShoppingCartService dbService;
	View emptyCartLayout = null;
	View layoutCartTotal;
	TextView totalPriceTV;
	TextView totalCountTV;
	Button submitBtn;
	
	LayoutInflater inflater;
	Zalvidor go;
	Thread listViewThread;
	
	public ShoppingCartStubLayout(Context context, ViewGroup parentView){
		this.context = context;
		this.parentView = parentView;
		go = new Zalvidor(context);
		dbService = new ShoppingCartService(context);
		initViews();
		// Assigned after initViews(), which does not use it.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	checkUserPerfect isPerfect; 
	public void setcheckUserPerfect(checkUserPerfect isPerfect) {
		this.isPerfect = isPerfect;
	}
	
	public interface checkUserPerfect {
		public boolean isPerfect();
	}
	
	public void initViews(){
	    listView = (ListView) parentView.findViewById(R.id.shopping_cart_listview);
	    loadingView = (LoadingRefreshView) parentView.findViewById(R.id.loding__view);
	    emptyCartLayout = parentView.findViewById(R.id.empty_cart);
	    
	    layoutCartTotal = (View)parentView.findViewById(R.id.layout_cart_total);
	    totalPriceTV  = (TextView) layoutCartTotal.findViewById(R.id.total_price_tv);
	    totalCountTV  = (TextView) layoutCartTotal.findViewById(R.id.total_count_tv);
	    submitBtn = (Button) layoutCartTotal.findViewById(R.id.btn_edit);
	    
	    // Checkout: with no uid it opens LoginActivity with request code 2, and a RESULT_OK sent
	    // back through onActivityResult goes straight to settlement without the goods check.
	    Button jiesunBtn = (Button) layoutCartTotal.findViewById(R.id.btn_jiesuan);
	    jiesunBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(BaseActivity.session.uid)) {
					Intent intent = new Intent(context,LoginActivity.class);
					intent.putExtra("BREAK_POINT_INTENT_KEY", 2);
					((Activity) context).startActivityForResult(intent, 2);
				}else {
					new CheckGoodsTask().execute();
				}
			}
		});
	    
	    submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Button btnSubmit = (Button)v;
				// The button's own label holds the mode: the first label enters edit mode, and any
				// other label saves and switches back.
				if (btnSubmit.getText().toString().equals("编辑")) {
					adapter.showEditStatus();
					btnSubmit.setText("保存");
				} else {
					// Save order matters: counts are persisted first, then the adapter recomputes
					// totals and redraws before leaving edit mode, and the static flag tells other
					// screens to refresh their badge.
					dbService.updateShoppingItemCount(adapter.shoppingCartItemList);
					adapter.initTotal();
					adapter.notifyDataSetChanged();
					adapter.hiddenEditStatus();
					btnSubmit.setText("编辑");
					
					BaseActivity.isShoppingcartUpdated = true;
					((BaseActivity)context).refreshShoppingCartPopCount();
				}
			}
		});
	}
	
	public void show(){
		if(!isLoading){
			// Hidden here and again in onPreExecute, so a stale empty panel never shows during a
			// reload.
			emptyCartLayout.setVisibility(View.GONE);
			task = new ShoppingCartTask();
			task.execute();
		}
	}
	
	//获取购物车list任务
	class ShoppingCartTask extends AsyncTask<Void, Void, ArrayList<ShoppingCartItem>>{
		@Override
		protected void onPreExecute() {
			ShoppingCartStubLayout.this.emptyCartLayout.setVisibility(View.GONE);
			ShoppingCartStubLayout.this.loadingView.setVisibility(View.VISIBLE);
			ShoppingCartStubLayout.this.loadingView.showLoadingStatus();
			ShoppingCartStubLayout.this.listView.setVisibility(View.GONE);
			ShoppingCartStubLayout.this.isLoading = true;
		}

		@Override
		protected void onPostExecute(ArrayList<ShoppingCartItem> result) {
			// Three outcomes are decided in order: null means the load failed, an empty list shows
			// the empty-cart panel, and a null goods on the first item alone is also treated as
			// failure.
			shoppingCartItemList = result;
			if(shoppingCartItemList == null){
				ShoppingCartStubLayout.this.isLoading = false;
				ShoppingCartStubLayout.this.loadingView.showLoadingFailStatus();
				return;
			}
			else if(ShoppingCartStubLayout.this.shoppingCartItemList.size() == 0) {
				ShoppingCartStubLayout.this.isLoading = false;
				ShoppingCartStubLayout.this.layoutCartTotal.setVisibility(View.GONE);
				ShoppingCartStubLayout.this.emptyCartLayout.setVisibility(View.VISIBLE);
				ShoppingCartStubLayout.this.loadingView.setVisibility(View.GONE);
				
				return;
			}
			else if(ShoppingCartStubLayout.this.shoppingCartItemList.get(0).goods == null){
				ShoppingCartStubLayout.this.isLoading = false;
				ShoppingCartStubLayout.this.loadingView.showLoadingFailStatus();
				return;
			}
			
			ShoppingCartStubLayout.this.layoutCartTotal.setVisibility(View.VISIBLE);
			
			// The adapter computes totalPrice and totalCount from the list, and the labels below
			// read them only after it is built.
			adapter = new ShoppingCartAdapter(context, ShoppingCartStubLayout.this, shoppingCartItemList, listView, totalPriceTV, totalCountTV);
			ShoppingCartStubLayout.this.listView.setAdapter(adapter);
			ShoppingCartStubLayout.this.loadingView.setVisibility(View.GONE);
			ShoppingCartStubLayout.this.listView.setVisibility(View.VISIBLE);
			
			ShoppingCartStubLayout.this.isLoading = false;
			
			totalPriceTV.setText("总价：￥" + adapter.totalPrice);
			totalCountTV.setText("数量：" + adapter.totalCount);
		}

		@Override
		protected ArrayList<ShoppingCartItem> doInBackground(Void... params) {
			return dbService.getShoppingCartList();
		}
	}
	
	/**
	 * Joins each item's toString() with commas and adds no brackets; for items a and b it gives
	 * "a,b", and an empty list gives "". The list must already be loaded by show().
	 */
	public String getAddCartJSON() {
		String jsonStr = "";

		for (int i = 0; i < shoppingCartItemList.size(); i++) {
			jsonStr = jsonStr + shoppingCartItemList.get(i).toString();
			if (i != shoppingCartItemList.size() - 1) {
				jsonStr += ",";
			}

		}
		return jsonStr;
	}

	public void clearCart() {
		boolean isSucccess = dbService.clearShoppingCart();
		if (isSucccess) {
			setClearState();
			UIUtils.showToast(context, "已清空");
		} else {
			UIUtils.showToast(context, "清空失败，请重试！");
		}
	}
	
	/**
	 * Resets the static item count before asking the host to redraw the cart badge, so the badge
	 * shows zero.
	 */
	public void setClearState() {
		emptyCartLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		BaseActivity.SHOPPINGCART_ITEM_COUNT = 0;
		((BaseActivity) context).showShoppingCartPopCount();
		layoutCartTotal.setVisibility(View.GONE);
	}
	
	Dialog goodsCheckDialog;
	Dialog submitDialog;
	
	/**
	 * A plain method, so it runs only when the host activity forwards its result to it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(context, SettlementActivity.class);
			intent.putExtra("ShoppingCartItem", shoppingCartItemList);
			context.startActivity(intent);
		}
	}
	
	class CheckGoodsTask extends AsyncTask<Void, Void, ArrayList<GoodsOrderPre>>{
		@Override
		protected void onPreExecute() {
			goodsCheckDialog = UIUtils.showLoadingDialog(context);
		}

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
		 * there. It stays false when the login check returns the profile status text, and that
		 * opens PerfectInformation.
		 */
		boolean isPerfectTemp = false;
		@Override
		protected void onPostExecute(ArrayList<GoodsOrderPre> result) {
			if (goodsCheckDialog != null)
				goodsCheckDialog.dismiss();
			
			if(!isPerfectTemp){
				Intent intent = new Intent(context, PerfectInformation.class);
				context.startActivity(intent);
			}else{
				// Checked only on the profile-complete path, where null or empty means the server
				// check gave nothing usable.
				if (result == null || result.size() == 0) {
					UIUtils.showToast(context, "获取数据失败");
					return;
				}

				String info = getTipInfo(result);
				// False when the tip text contains either of the two blocking markers; the dialog
				// still shows the tips, but its button then opens nothing.
				final boolean canSubmit = (!(info.indexOf("下架") != -1 || info.indexOf("库存不足") != -1));
		
				// With no tips, settlement starts directly.
				if (TextUtils.isEmpty(info)) {
					Intent intent = new Intent(context, SettlementActivity.class);
					intent.putExtra("ShoppingCartItem", adapter.shoppingCartItemList);
					intent.putExtra("INTENT_KEY_GOODSORDERLIST", result);
					context.startActivity(intent);
				} else {
					UIUtils.showConfirmDialog(context, "请确认",
							info, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if(canSubmit){
										Intent intent = new Intent(context, SettlementActivity.class);
										intent.putExtra("ShoppingCartItem", shoppingCartItemList);
										intent.putExtra("INTENT_KEY_GOODSORDERLIST", result);
										context.startActivity(intent);
									}
								}
					});
				}
			}
		}
		
		/**
		 * Numbers lines by list position and skips entries whose info is the no-change marker. For
		 * two entries where only the second, titled Tea with info X, changed, it returns "2. Tea X
		 * ", so the numbers can have gaps.
		 */
		private String getTipInfo(ArrayList<GoodsOrderPre> goodsOrderPreList) {
			String tipInfo = "";
			if (goodsOrderPreList == null || goodsOrderPreList.size() == 0) {
				return tipInfo;
			}
			for (int i = 0; i < goodsOrderPreList.size(); i++) {
				if(!"无变化".equals(goodsOrderPreList.get(i).info))
				tipInfo += (i + 1) + ". "
						+ goodsOrderPreList.get(i).title + " "
						+ goodsOrderPreList.get(i).info + "    ";
			}
			return tipInfo;
		}

		@Override
		protected ArrayList<GoodsOrderPre> doInBackground(Void... params) {
			if (!new Zalvidor(context).isLogin(BaseActivity.session.uid,
					BaseActivity.session.accesskey)
					.equals("未完善资料")) {
				isPerfectTemp = true;
				// Builds a JSON array from each item's getJSON(), such as "[a,b]", or "[]" for an
				// empty cart.
				String goodslistJSON = "[";
				ArrayList<ShoppingCartItem> goodslist = adapter.shoppingCartItemList;
				for (int i = 0; i < goodslist.size(); i++) {
					goodslistJSON += goodslist.get(i).getJSON();
					if (i != goodslist.size() - 1) {
						goodslistJSON += ",";
					}
				}
				goodslistJSON += "]";
				
				return new Zalvidor(context).getGoodsTestList(goodslistJSON);
			}
			
			// Reached only for the profile status, which onPostExecute routes to
			// PerfectInformation before it checks the result.
			return null;
		}
	}
}
