/*
 * Backs a list view of browsed goods, using the list the caller passed in. getView reuses row
 * views through a HistoryGoodsViewHolder kept in each row's tag. It fills in the title, the
 * current price and a struck-through market price. It then asks AsyncImageLoader for the image,
 * and the later callback finds the row's ImageView by the tag url + pos. The isAppend flag skips
 * the fade-in for images returned at once, and it clears itself after the last row is drawn.
 * Tapping a row opens GoodsDetailActivity with the item's specid and image url.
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
import android.text.method.LinkMovementMethod;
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
import com.zalvidor.entity.HistoryGoodsItem;
import com.zalvidor.utils.AsyncImageLoader;
import com.zalvidor.utils.ImageCache;
import com.zalvidor.utils.ImageUtil;
import com.zalvidor.utils.ui.AutoRefreshableListView;

import java.util.ArrayList;

public class HistoryGoodsAdapter extends BaseAdapter {

	ArrayList<HistoryGoodsItem> goodsList = null;
	Context context = null;
	GoodsImageTask imgTask = null;
	Resources resources;
	AutoRefreshableListView listView;
	Animation animation = null;
	/**
	 * When true, bitmaps that come back at once from the loader are shown without the show_in
	 * animation; getView sets it back to false after it renders the last position.
	 */
	public boolean isAppend = false;

	public HistoryGoodsAdapter(Context cx, ArrayList<HistoryGoodsItem> list,
			AutoRefreshableListView mListView) {
		this.goodsList = list;
		this.context = cx;
		this.resources = cx.getResources();
		this.listView = mListView;
		animation = AnimationUtils.loadAnimation(cx, R.anim.show_in);
	}

	public void addItem(HistoryGoodsItem goods) {
		goodsList.add(goods);
	}

	public void addItem(ArrayList<HistoryGoodsItem> goodsList) {
		this.goodsList.addAll(goodsList);
	}

	public int getCount() {
		return goodsList.size();
	}

	public Object getItem(int pos) {
		return goodsList.get(pos);
	}

	public long getItemId(int pos) {
		// The id is the item's hid, not its position, so ids stay tied to the goods when items are
		// appended.
		return goodsList.get(pos).hid;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		HistoryGoodsViewHolder holder = null;

		// A null convertView means no view is being reused, so the row is inflated and its child
		// views are looked up once and cached in the holder; a reused view returns the holder from
		// its tag.
		if (null == convertView) {
			holder = new HistoryGoodsViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.goods_temp_item, null);
			holder.goodsNameTV = (TextView) convertView
					.findViewById(R.id.goodsname_textview);
			holder.currentPriceTV = (TextView) convertView
					.findViewById(R.id.goods_currentprice_textview);
			holder.marketPriceTV = (TextView) convertView
					.findViewById(R.id.market_price_textview);
			holder.goodsImageView = (ImageView) convertView
					.findViewById(R.id.goods_img);

			convertView.setTag(holder);
		} else {
			holder = (HistoryGoodsViewHolder) convertView.getTag();
		}

		final HistoryGoodsItem goods = goodsList.get(pos);
		String url = goods.imageurl;

		holder.goodsNameTV.setText(goods.title);

		holder.currentPriceTV.setText(GoodsAdapter.getCurrentPrice(resources,
				new String[] { goods.pricecx, goods.pricesale }));
		// 商品市场价
		if (goods.pricemarket.equals("未知")) {
			holder.marketPriceTV.setText("");
		} else {
			// Any market price other than the "未知" (unknown) marker must parse as a double, or
			// this throws; a value of "12" is shown as "12.0".
			double price = Double.parseDouble(goods.pricemarket);
			holder.marketPriceTV.setText(resources
					.getString(R.string.market_price_title) + "￥" + price);
			SpannableString ss = new SpannableString(
					holder.marketPriceTV.getText());
			// The strike runs from the fifth character to the end of the text; "￥" plus a parsed
			// price is always at least four characters, so the end never falls before the start.
			ss.setSpan(new StrikethroughSpan(), 4,
					holder.marketPriceTV.getText().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 给价格加删除线
			holder.marketPriceTV.setText(ss);
			holder.marketPriceTV.setMovementMethod(LinkMovementMethod
					.getInstance());
		}
		// The tag joins url and position, so two rows showing the same image get different keys,
		// and a reused row that now holds another position no longer matches a late callback.
		holder.goodsImageView.setTag(url + pos);
		// Blanks the reused row so it does not show the previous item's picture while the new one
		// loads.
		holder.goodsImageView.setImageBitmap(null);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("GOODS_SPECID_INTENT_KEY",
						goods.specid);
				intent.putExtra("GOODS_ITEM_IMGURL_INTENT_KEY",
						goods.imageurl);
				context.startActivity(intent);
			}

		});

		if (!TextUtils.isEmpty(url)) {

			// A non-null return is shown at once below; a bitmap delivered later arrives through
			// the callback instead.
			Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(url, true,
					new AsyncImageLoader.ImageDownloadCallBack() {

						public void imgDownLoaded(String url, Bitmap bitmap) {
							if (listView == null) {
								return;
							}

							if (bitmap != null) {
								// Looks up the view by the callback's url plus the captured pos;
								// if the row has scrolled away or been reused, nothing matches and
								// the bitmap is dropped.
								ImageView imgView = (ImageView) listView
										.findViewWithTag(url + pos);
								if (imgView != null) {
									imgView.setImageBitmap(bitmap);
									imgView.startAnimation(animation);
								}
							}
						}
					});
			if (bitmap != null) {
				// Stops any fade still running from the row's earlier use before the new bitmap is
				// set.
				holder.goodsImageView.clearAnimation();
				if (!isAppend) {
					holder.goodsImageView.setImageBitmap(bitmap);
					holder.goodsImageView.startAnimation(animation);
				} else {
					holder.goodsImageView.setImageBitmap(bitmap);
				}
			}
		}

		// Appending ends once the last row is drawn, so later redraws fade in their images again.
		if ((pos + 1) == getCount() && isAppend) {
			isAppend = false;
		}
		return convertView;
	}

	/**
	 * Fetches a bitmap through ImageCache off the UI thread, then on the UI thread sets a
	 * rounded-corner copy on the view tagged with the plain url.
	 */
	class GoodsImageTask extends AsyncTask<String, Void, Bitmap> {

		String url;

		@Override
		protected Bitmap doInBackground(String... params) {
			// The url is kept in a field so that onPostExecute, which only receives the bitmap,
			// can find the matching view.
			url = params[0];
			return ImageCache.getBitmapFromZalvidor(url);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (listView == null) {
				return;
			}
			if (!TextUtils.isEmpty(url)) {
				ImageView imgView = (ImageView) listView
						.findViewWithTag(url);
				if (imgView != null && result != null) {
					imgView.setImageBitmap(ImageUtil.getRoundedCornerBitmap(result));
				}
			}
		}
	}
}
