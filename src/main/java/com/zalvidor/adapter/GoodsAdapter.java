/*
 * Shows goods in an AutoRefreshableListView with a title, a current price, a struck-through market
 * price and an image, and opens GoodsDetailActivity when a row is tapped. getView reuses rows
 * through GoodsViewHolder, tags each row's ImageView with its image URL and asks AsyncImageLoader
 * for the bitmap. A bitmap returned at once is set directly. One delivered later through the
 * callback is placed by looking up the view with that URL tag in listView. The isAppend flag, set
 * by callers, skips the show_in animation for bitmaps returned at once until the last row has been
 * bound.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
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
import com.zalvidor.entity.Goods;
import com.zalvidor.utils.AsyncImageLoader;
import com.zalvidor.utils.ImageCache;
import com.zalvidor.utils.ImageUtil;
import com.zalvidor.utils.ui.AutoRefreshableListView;

import java.util.ArrayList;

/**
 * 商品列表适配器
 */
public class GoodsAdapter extends BaseAdapter {
	ArrayList<Goods> goodsList = null; // 商品列表
	Context context = null; // 所属上下文

	GoodsImageTask imgTask = null;
	Animation animation = null;
	/**
	 * While true, bitmaps returned at once are set without animation; getView sets it back to
	 * false after binding the last position.
	 */
	public boolean isAppend = false; // 是否追加
	AutoRefreshableListView listView;
	Resources resources;

	/**
	 * 构造函数
	 */
	public GoodsAdapter(Context context, ArrayList<Goods> goodsList,
			AutoRefreshableListView listView) {
		this.goodsList = goodsList; // 指定商品列表
		this.context = context; // 指定所属上下文
		this.listView = listView;
		// 载入动画效果
		resources = context.getResources();
		// One Animation instance is shared by all rows and by the download callback.
		animation = AnimationUtils.loadAnimation(context, R.anim.show_in);
	}

	/**
	 * 新添加商品
	 * 
	 * @param goods
	 *            商品
	 */
	public void addItem(Goods goods) {
		goodsList.add(goods);
	}

	public void addItem(ArrayList<Goods> goodsListTemp) {
		goodsList.addAll(goodsListTemp);
	}

	/**
	 * 获取商品列表大小
	 * 
	 * @return 返回商品个数
	 */
	@Override
	public int getCount() {
		return goodsList.size();
	}

	/**
	 * 获取某项静态项
	 * 
	 * @param position
	 *            该项的编号
	 * 
	 * @return 返回这一项
	 */
	@Override
	public Object getItem(int position) {
		return goodsList.get(position); // 返回某一列表项内容
	}

	/**
	 * 获取某项的索引值
	 * 
	 * @param position
	 *            该项的编号
	 * 
	 * @return 返回这一项商品的hid
	 */
	@Override
	public long getItemId(int position) {
		// Unlike the other adapters here, the id is the goods hid, so it follows the item rather
		// than its position.
		return goodsList.get(position).hid; // 返回商品hid
	}

	/**
	 * 获取某个具体布局项
	 * 
	 * @param position
	 *            该项的编号
	 * @param convertView
	 *            显示对象
	 * 
	 * @param parent
	 *            该项的父容器
	 * 
	 * @return 显示对象
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 若是第一次加载列表项，则新建一新的holder；否则，获取最后一次使用的holder。
		GoodsViewHolder holder;
		if (convertView == null) {
			holder = new GoodsViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.goods_temp_item, null);
			holder.goodsNameTV = (TextView) convertView
					.findViewById(R.id.goodsname_textview);
			holder.currentPriceTV = (TextView) convertView
					.findViewById(R.id.goods_currentprice_textview);
			holder.marketPriceTV = (TextView) convertView
					.findViewById(R.id.market_price_textview);
			// 商品图片
			holder.goodsImageView = (ImageView) convertView
					.findViewById(R.id.goods_img);
			convertView.setTag(holder); // 绑定holder至ItemView
		} else {
			holder = (GoodsViewHolder) convertView.getTag(); // 返回最后一次使用的holder
		}

		final Goods goods = goodsList.get(position);
		String url = goods.getImageUrl();
		holder.goodsNameTV.setText(goods.title);
		// The URL tag is what lets the download callback find this row later. When a row is
		// recycled for other goods, its tag changes, so a late bitmap for the old URL no longer
		// finds it.
		holder.goodsImageView.setTag(url);
		String[] priceArray = { goods.pricecx, goods.pricesale };
		String currentPriceText = getCurrentPrice(resources, priceArray);
		holder.currentPriceTV.setText(currentPriceText);
		// pricemarket must not be null, since equals is called on it.
		if (!goods.pricemarket.equals("未知")) {
			holder.marketPriceTV.setVisibility(View.VISIBLE);
			holder.marketPriceTV.setText(resources
					.getString(R.string.market_price_title)
					+ "￥" + goods.pricemarket);
			SpannableString spanString = new SpannableString(
					holder.marketPriceTV.getText());
			StrikethroughSpan span = new StrikethroughSpan();
			// The strikethrough starts at index 4, so the first four characters stay unstruck; for
			// a text of length 15 it covers characters 4 through 14.
			spanString.setSpan(span, 4, holder.marketPriceTV.getText()
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.marketPriceTV.setText(spanString);
		} else {
			// Hidden here; the branch above makes it visible again when the row is recycled for
			// goods that have a market price.
			holder.marketPriceTV.setVisibility(View.GONE);
		}
		// Clears any bitmap left from the row's previous goods so that it does not show while this
		// row's image is pending.
		holder.goodsImageView.setImageBitmap(null);

		// A new listener is set on every bind and captures this call's goods, so a recycled row
		// always opens the goods it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra(
						"GOODS_SPECID_INTENT_KEY",
						goods.specid);
				intent.putExtra(
						"GOODS_ITEM_IMGURL_INTENT_KEY",
						goods.imageurl);
				context.startActivity(intent);
			}
		});

		// An empty or null URL skips loading, so the row keeps the cleared image.
		if (!TextUtils.isEmpty(url)) {

			Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(url, true,
					new AsyncImageLoader.ImageDownloadCallBack() {

						@Override
						public void imgDownLoaded(String url, Bitmap bitmap) {
							// This runs after the download and the row may have scrolled away or
							// been rebound, so the view is looked up by URL tag instead of through
							// the holder.
							if (listView != null && bitmap != null) {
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
				// Stops any animation still running from the row's previous bind before the new
				// image is shown.
				holder.goodsImageView.clearAnimation();
				if (!isAppend) {
					holder.goodsImageView.setImageBitmap(bitmap);
					holder.goodsImageView.startAnimation(animation);
				} else {
					holder.goodsImageView.setImageBitmap(bitmap);
				}
			}
		}

		// Example: with 20 goods and isAppend true, binding position 19 turns it off, so later
		// binds animate again.
		if (position + 1 == getCount() && isAppend) {
			isAppend = false;
		}

		return convertView;
	}

	public static String getCurrentPrice(Resources resources, String[] priceArray) {
		// 如果是促销价格显示促销价，若不是，显示本店价
		final String pricecx = priceArray[0];
		final String pricesale = priceArray[1];

		String currentPriceText = null;
		// Example: pricecx "" and pricesale "99" give happi_price_title + "￥99", while pricecx
		// "59" gives cx_price_title + "￥59". The literal "无" is handled like an empty promotion
		// price.
		if (!TextUtils.isEmpty(pricecx) && !"无".equals(pricecx)) {
			currentPriceText = resources.getString(R.string.cx_price_title)
					+ "￥" + pricecx;
		} else {
			currentPriceText = resources.getString(R.string.happi_price_title)
					+ "￥" + pricesale;
		}

		return currentPriceText;
	}

	/**
	 * Loads a bitmap in the background through ImageCache. On completion it sets a rounded-corner
	 * copy on the view currently tagged with the same URL.
	 */
	class GoodsImageTask extends AsyncTask<String, Void, Bitmap> {

		String url = null;

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];

			return ImageCache.getBitmapFromZalvidor(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (listView != null && !TextUtils.isEmpty(url)) {
				ImageView imgView = (ImageView) listView
						.findViewWithTag(url);
				// As in the download callback, only a view still tagged with this URL receives the
				// bitmap.
				if (imgView != null && bitmap != null) {
					imgView.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap));
				}
			}
		}
	}
}
