/*
 * Binds Goods_waterlist entries to ListView rows showing a title, an order date and an image. Rows
 * are reused through a GoodsWaterHolder kept in each row's tag. The image view is tagged with its
 * URL so the AsyncImageLoader callback can find it on the list, and a bitmap returned at once is
 * shown immediately. A row click parses the entry's spec id to an int and opens
 * GoodsDetailActivity with it.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.entity.Goods_waterlist;
import com.zalvidor.utils.AsyncImageLoader;

import java.util.ArrayList;

public class GoodsWaterAdapter extends BaseAdapter {
	Context context;
	/**
	 * Kept by reference, so addItem and addItemArray change the caller's list; neither notifies
	 * the list view.
	 */
	ArrayList<Goods_waterlist> goodswaterlist = null;
	ListView listview;

	public GoodsWaterAdapter(Context c, ListView listview,
			ArrayList<Goods_waterlist> gwlist) {
		context = c;
		this.listview = listview;
		goodswaterlist = gwlist;
	}

	public void addItem(Goods_waterlist g) {
		goodswaterlist.add(g);
	}

	public void addItemArray(ArrayList<Goods_waterlist> gwlist) {
		goodswaterlist.addAll(gwlist);
	}

	@Override
	public int getCount() {
		return goodswaterlist.size();
	}

	@Override
	public Object getItem(int position) {
		return goodswaterlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsWaterHolder viewhodler;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService("layout_inflater");
			convertView = inflater.inflate(R.layout.salewaterlist_item, null);
			viewhodler = new GoodsWaterHolder();
			viewhodler.salewaterlist_img = (ImageView) convertView
					.findViewById(R.id.salewaterlist_img);
			viewhodler.salewaterlist_title = (TextView) convertView
					.findViewById(R.id.salewaterlist_title);
			viewhodler.salewaterlist_date = (TextView) convertView
					.findViewById(R.id.salewaterlist_date);
			convertView.setTag(viewhodler);
		} else {
			viewhodler = (GoodsWaterHolder) convertView.getTag();
		}

		final Goods_waterlist gw = goodswaterlist.get(position);
		viewhodler.salewaterlist_title.setText(gw.title);
		viewhodler.salewaterlist_date.setText(gw.orderdate);
		// The URL tag lets the callback find this view on the list, and the bitmap is then cleared
		// so a recycled row drops the previous item's image.
		viewhodler.salewaterlist_img.setTag(gw.imageurl);
		viewhodler.salewaterlist_img.setImageBitmap(null);

		// Unlike the other image adapters, this one passes the URL with no empty check.
		Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(gw.imageurl,
				true, new AsyncImageLoader.ImageDownloadCallBack() {
					@Override
					public void imgDownLoaded(String imgUrl, Bitmap bmp) {
						// The listview field must be non-null here, since the callback reads it
						// without a check; a rebound row no longer carries this URL and is not
						// found.
						ImageView im = (ImageView) listview
								.findViewWithTag(imgUrl);
						if (im != null) {
							im.setImageBitmap(bmp);
						}
					}
				});

		if (bitmap != null) {
			viewhodler.salewaterlist_img.setImageBitmap(bitmap);

		}
		// 跳转
		final int specid = Integer.parseInt(gw.specid);
		// The spec id was parsed before the listener was built, so a non-numeric value makes
		// getView itself throw NumberFormatException.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("GOODS_SPECID_INTENT_KEY",
						specid);
				context.startActivity(intent);
			}

		});
		return convertView;
	}

	/**
	 * Caches one row's three views in the row's tag.
	 */
	class GoodsWaterHolder {
		ImageView salewaterlist_img;
		TextView salewaterlist_title;
		TextView salewaterlist_date;
	}
}
