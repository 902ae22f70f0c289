/*
 * Binds Goods items to GridView cells showing a title, a price label from getRightPrice and an
 * image from AsyncImageLoader. Rows are reused through a GridGoodsViewHolder kept in the tag. The
 * show_in animation plays only when an image arrives through the callback. The goods list is
 * shared by reference and grown by addItem. The public isAppend flag is cleared once the last
 * position has been bound.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.entity.Goods;
import com.zalvidor.utils.AsyncImageLoader;

import java.util.ArrayList;

public class GridGoodsAdapter extends BaseAdapter {

	ArrayList<Goods> goodsList = null;
	GridView listView;
	Context context = null;
	// 图片出现动画
	Animation animation = null;
	/**
	 * getView resets this to false after binding the last position.
	 */
	public boolean isAppend = false;

	public GridGoodsAdapter(Context c, ArrayList<Goods> goodsList, GridView gv) {
		this.goodsList = goodsList;
		context = c;
		listView = gv;
		// Loaded once and shared by every cell.
		animation = AnimationUtils.loadAnimation(c, R.anim.show_in);
	}

	public void addItem(Goods goods) {
		goodsList.add(goods);
	}

	public void addItem(ArrayList<Goods> goodsListTemp) {
		goodsList.addAll(goodsListTemp);
	}

	public int getCount() {
		return goodsList.size();
	}

	public Object getItem(int position) {
		return goodsList.get(position);
	}

	public long getItemId(int position) {
		// The row id is the item's hid field.
		return goodsList.get(position).hid;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GridGoodsViewHolder holder;
		if (convertView == null) {
			holder = new GridGoodsViewHolder();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService("layout_inflater");
			// 设置行的布局文件
			convertView = inflater.inflate(R.layout.digital_goods_grid_item,
					null);

			holder.goodsNameTV = (TextView) convertView
					.findViewById(R.id.goodsname_textview);
			holder.goodsImageView = (ImageView) convertView
					.findViewById(R.id.goods_img);
			holder.goodsPriceTV = (TextView) convertView
					.findViewById(R.id.goods_currentprice_textview);

			convertView.setTag(holder);
		} else {
			holder = (GridGoodsViewHolder) convertView.getTag();
		}
		final Goods goods = goodsList.get(position);
		String url = goods.imageurl;
		holder.goodsNameTV.setText(goods.title);
		// The URL tag lets the download callback find this cell later.
		holder.goodsImageView.setTag(url);
		holder.goodsPriceTV.setText(getRightPrice(goods));
		holder.goodsImageView.setImageBitmap(null);
		// 跳转
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// 商品详情
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("GOODS_SPECID_INTENT_KEY",
						goods.specid);
				intent.putExtra("GOODS_ITEM_IMGURL_INTENT_KEY",
						goods.imageurl);
				context.startActivity(intent);
			}
		});

		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(url, false,
					new AsyncImageLoader.ImageDownloadCallBack() {
						@Override
						public void imgDownLoaded(String imgUrl,
								Bitmap loadbitmap) {
							if (listView != null && loadbitmap != null) {
								ImageView im = (ImageView) listView
										.findViewWithTag(imgUrl);

								if (im != null) {
									im.setImageBitmap(loadbitmap);
									// Only late arrivals animate; a bitmap returned at once
									// appears without it.
									im.startAnimation(animation);
								}
							}
						}
					});
			if (bitmap != null) {
				// Stops any animation a recycled cell still runs from an earlier late load.
				holder.goodsImageView.clearAnimation();
				if (!isAppend) {
					holder.goodsImageView.setImageBitmap(bitmap);
				} else {
					holder.goodsImageView.setImageBitmap(bitmap);
				}

			}
		}

		// With 20 items, binding position 19 while isAppend is true clears it.
		if ((position + 1) == getCount() && isAppend) {
			isAppend = false;
		}

		return convertView;
	}

	/**
	 * Uses the sale price when pricecx is null, empty or "无". For example, "" gives "快乐价：" plus
	 * pricesale, and "99" gives "促销价：99".
	 */
	public static String getRightPrice(final Goods goods) {
		final String pricx = goods.pricecx;
		if (TextUtils.isEmpty(pricx) || "无".equals(pricx)) {
			return "快乐价：" + goods.pricesale;
		}
		return "促销价：" + goods.pricecx;
	}
}
