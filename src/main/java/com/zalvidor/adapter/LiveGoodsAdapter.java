/*
 * Binds a list of live-broadcast goods to list rows. Each row shows the start and end times as
 * HH:mm, the title, the sale price and a struck-through market price. Rows are recycled through a
 * view holder stored in the row's tag. Each row's ImageView is tagged with its image URL, so the
 * asynchronous loader's callback can find the right view in the ListView. Tapping a row opens the
 * goods detail screen, or shows a toast when the item has no spec id.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.entity.GoodsShow;
import com.zalvidor.utils.AsyncImageLoader;
import com.zalvidor.utils.ui.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 直播商品列表
 */
public class LiveGoodsAdapter extends BaseAdapter {

	/**
	 * The caller's list is stored as given, so count, items and ids always read its current
	 * contents.
	 */
	ArrayList<GoodsShow> goodsList = null;
	Context context = null;
	ListView listView;
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	Resources resources;

	public LiveGoodsAdapter(Context context, ArrayList<GoodsShow> goodslist, ListView listView) {
		goodsList = goodslist;
		this.context = context;
		this.listView = listView;
		resources = context.getResources();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the item's hid rather than the position, so ids follow the goods, not their place
		// in the list.
		return goodsList.get(position).hid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveGoodsViewHolder holder = null;

		// A new row is inflated and its views looked up once; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			holder = new LiveGoodsViewHolder();

			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.live_goods_list_item, null);

			holder.timeTV_start = (TextView) convertView.findViewById(R.id.time_start);
			holder.timeTV_end = (TextView) convertView.findViewById(R.id.time_end);

			holder.goodsNameTV = (TextView) convertView.findViewById(R.id.goodsname_textview);
			holder.currentPriceTV = (TextView) convertView.findViewById(R.id.goods_currentprice_textview);
			holder.marketPriceTV = (TextView) convertView.findViewById(R.id.market_price_textview);
			holder.goodsImageView = (ImageView) convertView.findViewById(R.id.live_goods_img);
			convertView.setTag(holder);
		} else {
			holder = (LiveGoodsViewHolder) convertView.getTag();
		}
		final GoodsShow goods = goodsList.get(position);
		String url = goods.imageurl;

		String goodsTime = goods.starttime;
		try {
			Date dt = format.parse(goodsTime);
			StringBuilder timeString = new StringBuilder().append(new StringBuilder().append(dt.getHours()).append(":")
					.append(dt.getMinutes()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Only the time of day is shown for each end of the broadcast slot; getMyTime cuts it out
		// of the full value.
		holder.timeTV_start.setText(getMyTime(goods.starttime));
		holder.timeTV_end.setText(getMyTime(goods.endtime));
		holder.goodsNameTV.setText(goods.title);
		holder.currentPriceTV
				.setText(new StringBuilder().append(resources.getString(R.string.happi_price_title)).append("￥").append(goods.pricesale));
		// A null or "0.00" market price leaves the field empty, which also clears text left over
		// from a recycled row. Otherwise the whole label, prefix included, gets one strikethrough
		// span.
		if (goods.pricemarket != null && !goods.pricemarket.equals("0.00")) {
			holder.marketPriceTV.setText(new StringBuilder().append(resources.getString(R.string.market_price_title)).append("￥")
					.append(goods.pricemarket));
			SpannableString ss = new SpannableString(holder.marketPriceTV.getText());
			ss.setSpan(new StrikethroughSpan(), 0, holder.marketPriceTV.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.marketPriceTV.setText(ss);
			holder.marketPriceTV.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			holder.marketPriceTV.setText("");
		}
		// A spec id of 0 marks goods that cannot be opened. The price is hidden with INVISIBLE, so
		// it keeps its space and the layout does not shift, and the click handler below shows a
		// toast instead.
		if(goods.specid==0){
			holder.currentPriceTV.setVisibility(View.INVISIBLE);
		}else{
			holder.currentPriceTV.setVisibility(View.VISIBLE);
		}

		// The old image is cleared first so a recycled row never shows the previous item's
		// picture. The URL tag lets the loader callback tell whether this view still belongs to
		// that URL.
		holder.goodsImageView.setImageDrawable(null);
		holder.goodsImageView.setTag(url);
		//添加点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(goods.specid==0){
					UIUtils.showToast(context, "商品未上架");
				}else{
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("GOODS_SPECID_INTENT_KEY", goods.specid);
					intent.putExtra("GOODS_ITEM_IMGURL_INTENT_KEY", goods.imageurl);
					context.startActivity(intent);
				}
			}
		});

		// A non-null bitmap returned directly is shown at once; otherwise the callback sets it
		// later, but only on a view in the list whose tag still equals the URL.
		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(url, true, new AsyncImageLoader.ImageDownloadCallBack() {

				@Override
				public void imgDownLoaded(String url, Bitmap bitmap) {
					// 图片下载完成，本地缓存成功或者网路下载成功
					if (listView != null && bitmap != null) {
						ImageView imgView = (ImageView) listView.findViewWithTag(url); // 按照图片的地址获取imageview的控件对象
						if (imgView != null && bitmap != null) {
							imgView.setImageBitmap(bitmap);
						}
					}
				}
			});
			if (bitmap != null) {
				holder.goodsImageView.setImageBitmap(bitmap);
			}

		}

		return convertView;
	}
	/**
	 * For a value in the yyyy-MM-dd HH:mm form, which has 16 characters, characters 11 to 15 are
	 * the HH:mm part. Values of 10 characters or fewer come back unchanged.
	 */
	private String getMyTime(String s){
		return s.length()>10?s.substring(11, 16):s;
	}

}
