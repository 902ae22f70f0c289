/*
 * Fills views that already exist inside a caller-supplied parent. show() looks up the views, binds
 * the six fixed titles to a list and hides the loading view, then starts TVTask. TVTask fetches
 * the live goods off the UI thread and downloads each item's image into a map keyed by image URL.
 * On the UI thread it passes both the list and the map to the show view. show() must be called
 * only after parentView holds the referenced ids.
 */
package com.zalvidor.activity.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidor.activity.R;
import com.zalvidor.adapter.TVShoppingAdapter;
import com.zalvidor.entity.LiveGoods;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ImageCache;
import com.zalvidor.utils.ui.CustomListView;
import com.zalvidor.utils.ui.LiveGoodsShowView;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

public class TVStubLayout {
	
	LiveGoodsShowView liveGoodsShowView;
	CustomListView tvShoppingList;
	TitleBar titleBar;
	Zalvidor go;
	
	/**
	 * 加载状态view，完成加载前显示该view
	 */
	LoadingRefreshView loadingView = null;
	
	/**
	 * These six strings are the rows of the list; their order is the display order.
	 */
	String[] tvTitleArray = {"精彩视频秀","电视节目表","昨日热播商品","近期热播商品","新上架电视商品","全部电视商品"};
	
	Context context;
	ViewGroup parentView;
	
	public TVStubLayout(Context context,ViewGroup parentView) {
		this.context = context;
		this.parentView = parentView;
		go = new Zalvidor(context);
	}
	
	
	public void show()
	{
		liveGoodsShowView = (LiveGoodsShowView)parentView.findViewById(R.id.liveGoodsShowView);
		tvShoppingList = (CustomListView)parentView.findViewById(R.id.tv_shopping_custom_list);
		loadingView = (LoadingRefreshView)parentView.findViewById(R.id.tv_loding__view);
		TVShoppingAdapter adapter = new TVShoppingAdapter(context, R.layout.tv_shopping_item, tvTitleArray);
		tvShoppingList.setAdapter(adapter);
		loadingView.setVisibility(View.GONE);
		tvShoppingList.setVisibility(View.VISIBLE);
		
		TVTask task = new TVTask();
		task.execute();
	}
	
	class TVTask extends AsyncTask<Void,Void,Void>
	{

		ArrayList<LiveGoods> goodsList;
		
		/**
		 * Keyed by image URL, so two goods sharing a URL store a single bitmap, and the later
		 * download replaces the earlier.
		 */
		HashMap<String ,Bitmap> imgMap = new HashMap<String, Bitmap>();
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (goodsList!=null) {
				liveGoodsShowView.show(goodsList,imgMap);
			
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			goodsList = new Zalvidor(context).getLiveGoods();
			
			// A null or empty list skips image loading. onPostExecute checks only for null, so an
			// empty list is still passed to the show view.
			if (goodsList!=null && goodsList.size()>0) {
				
				int goodslistSize = goodsList.size();
				for (int i = 0; i < goodslistSize; i++) {
					String imgUrl = goodsList.get(i).imageurl;
					// Images download one after another on the background thread, and nothing is
					// shown until all are done.
					Bitmap bm = ImageCache.getBitmapFromZalvidor(imgUrl);
					imgMap.put(imgUrl, bm);
				}
			}
			
			return null;
		}
		
	}
	
	
}
