/*
 * Adapts a list of HotShowGoods, shared with the caller, for an AutoRefreshableListView. Rows are
 * reused through a HotShowGoodsViewHolder kept in the view tag. Each row shows the title and
 * current price, and shows the sold count only for certain source pages chosen by pageFlag. The
 * image comes from AsyncImageLoader: a bitmap returned at once is set directly, while a later one
 * is found by its url tag and faded in. Tapping a row opens GoodsDetailActivity with the spec id
 * and image url.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.entity.HotShowGoods;
import com.zalvidor.utils.AsyncImageLoader;
import com.zalvidor.utils.ImageCache;
import com.zalvidor.utils.ImageUtil;
import com.zalvidor.utils.ui.AutoRefreshableListView;

import java.util.ArrayList;

/**
 * 热购商品界面适配
 * 
 */
public class HotShowGoodsAdapter extends BaseAdapter {

	ArrayList<HotShowGoods> goodsList = null;
	Context context = null;
	Resources resources;
	AutoRefreshableListView listView;
	GoodsImageTask imgTask = null;
	Animation animation = null;
	/**
	 * Source page code fixed at construction; only the values 2 and 4 show the sold count.
	 */
	int pageFlag;//商品来源

	public HotShowGoodsAdapter(Context cx, ArrayList<HotShowGoods> plist, AutoRefreshableListView mlistView,int pageflag) {
		this.goodsList = plist;
		this.context = cx;
		this.listView = mlistView;
		this.animation = AnimationUtils.loadAnimation(cx, R.anim.show_in);
		this.resources = cx.getResources();
		this.pageFlag = pageflag;
	}

	public void addItem(HotShowGoods goods) {
		this.goodsList.add(goods);
	}

	public void addItem(ArrayList<HotShowGoods> plist) {
		this.goodsList.addAll(plist);
	}

	public int getCount() {
		return goodsList.size();
	}

	public Object getItem(int pos) {
		return goodsList.get(pos);
	}

	public long getItemId(int pos) {
		// The id is the goods' hid, not the position.
		return goodsList.get(pos).hid;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		HotShowGoodsViewHolder holder = null;

		if (null == convertView) {
			holder = new HotShowGoodsViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.hotshow_goods_list_item,
					null);
			holder.goodsNameTV = (TextView) convertView
					.findViewById(R.id.goodsname_textview);
			holder.currentPriceTV = (TextView) convertView
					.findViewById(R.id.goods_currentprice_textview);
			holder.saleCountTV = (TextView) convertView.findViewById(R.id.sale_count_textview);
			holder.goodsImageView = (ImageView) convertView
					.findViewById(R.id.goods_img);

			convertView.setTag(holder);
		} else {
			holder = (HotShowGoodsViewHolder) convertView.getTag();
		}

		final HotShowGoods goods = goodsList.get(pos);
		String url = goods.imageurl;
		holder.goodsNameTV.setText(goods.title);

		holder.currentPriceTV.setText(GoodsAdapter.getCurrentPrice(resources,
				new String[] { goods.pricecx, goods.pricesale }));
		// 指定来源页显示相应的销量
		if(pageFlag == 2 || pageFlag == 4){
			// For pages 2 and 4 a salecount of 35 shows "售出：35件"; other pages use GONE, so the
			// empty view takes no space in the row.
			holder.saleCountTV.setVisibility(View.VISIBLE);
			holder.saleCountTV.setText("售出："+goods.salecount+"件");
		}else{
			holder.saleCountTV.setVisibility(View.GONE);
		}
		
		// The tag is the bare url, so the callback's findViewWithTag finds the first visible row
		// showing that url.
		holder.goodsImageView.setTag(url);
		// A reused row may still be fading in or showing an old bitmap, so both are cleared before
		// the new item loads.
		holder.goodsImageView.clearAnimation();
		holder.goodsImageView.setImageBitmap(null);
		// The spec id is copied into a final local for the anonymous click listener.
		final int spectid = goods.specid;
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("GOODS_SPECID_INTENT_KEY", spectid);
				intent.putExtra("GOODS_ITEM_IMGURL_INTENT_KEY",
						goods.imageurl);
				context.startActivity(intent);
			}

		});

		if (!TextUtils.isEmpty(url)) {

			Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(url, true,
					new AsyncImageLoader.ImageDownloadCallBack() {

						public void imgDownLoaded(String url, Bitmap bitmap) {
							if (listView == null) {
								return;
							}

							// Null bitmaps are ignored here, so a failed load leaves the row blank
							// rather than clearing it.
							if (bitmap != null) {
								ImageView imgView = (ImageView) listView
										.findViewWithTag(url);
								if (imgView != null) {
									imgView.setImageBitmap(bitmap);
									imgView.startAnimation(animation);
								}
							}
						}
					});
			if (bitmap != null) {
				// A bitmap that is available at once is set without the fade used for late
				// arrivals.
				holder.goodsImageView.setImageBitmap(bitmap);
			}
		}

		return convertView;
	}

	/**
	 * Fetches a bitmap through ImageCache in the background and sets a rounded-corner copy on the
	 * view tagged with the same url.
	 */
	class GoodsImageTask extends AsyncTask<String, Void, Bitmap> {

		String url;
		@Override
		protected Bitmap doInBackground(String... params) {
			// The url is kept in a field because onPostExecute receives only the bitmap.
			url = params[0];
			return ImageCache.getBitmapFromZalvidor(url);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (listView == null) {
				return;
			}
			if (!TextUtils.isEmpty(url)) {
				ImageView imgView = (ImageView) listView.findViewWithTag(url);
				if (imgView != null && result != null) {
					imgView.setImageBitmap(ImageUtil.getRoundedCornerBitmap(result));
				}
			}
		}
	}
}
