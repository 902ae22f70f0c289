/*
 * Shows a sales ranking of goods with each item's title, its sales count for the period set by
 * type, and its image. The first ten rows also get a numbered badge. Images load asynchronously,
 * and the callback finds the row's ImageView by its URL tag. Tapping a row opens the goods detail
 * screen with the item's spec id. The add methods change the caller's list without notifying the
 * ListView.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.entity.SaleGoods;
import com.zalvidor.utils.AsyncImageLoader;

import java.util.ArrayList;

public class SaleGoodsAdapter extends BaseAdapter {
	ArrayList<SaleGoods> SaleGoodslist = null;
	Context context = null;
	ListView listview = null;
	/**
	 * Selects the period label: 1 month, 2 week, 3 day.
	 */
	int type = 1;

	public SaleGoodsAdapter(ArrayList<SaleGoods> salegoodslist, Context context, ListView listview, int type) {

		this.SaleGoodslist = salegoodslist;
		this.context = context;
		this.listview = listview;
		this.type = type;
	}

	public void addItem(SaleGoods salegoods) {
		// Appends to the shared list; call notifyDataSetChanged afterwards to refresh the view.
		SaleGoodslist.add(salegoods);
	}

	public void addItemList(ArrayList<SaleGoods> salegoodslist) {
		SaleGoodslist.addAll(salegoodslist);
	}

	@Override
	public int getCount() {
		return SaleGoodslist.size();
	}

	@Override
	public Object getItem(int position) {
		return SaleGoodslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaleGoodsholder holder = null;

		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.sale_goods_item, null);

			holder = new SaleGoodsholder();
			holder.sale_goods_item_title = (TextView) convertView.findViewById(R.id.sale_goods_item_title);
			holder.sale_goods_item_num = (TextView) convertView.findViewById(R.id.sale_goods_item_num);
			holder.sale_goods_item_img = (ImageView) convertView.findViewById(R.id.sale_goods_item_img);
			holder.sale_goods_item_Expansion = (ImageView) convertView.findViewById(R.id.sale_goods_item_Expansion);
			holder.sale_goods_item_id = (ImageView) convertView.findViewById(R.id.sale_goods_item_id);

			convertView.setTag(holder);
		} else {
			holder = (SaleGoodsholder) convertView.getTag();
		}

		SaleGoods goods = SaleGoodslist.get(position);
		holder.sale_goods_item_title.setText(goods.title);
		// The period label comes first, then the count and the unit "件". If the type is not 1 to
		// 3, the label is null and shows as the text "null".
		holder.sale_goods_item_num.setText(getSaleString(type) + goods.salenum + "件");
		// Positions 0 to 9 map to badges 1 to 10, for example position 0 gives img1 and position 9
		// gives img10. Later rows clear the badge so a recycled row does not keep an old number.
		if (position <= 9  && position >= 0) {
			holder.sale_goods_item_id.setImageResource(selectImageView(position + 1));
		} else {
			holder.sale_goods_item_id.setImageBitmap(null);
		}
		String imgURL = goods.imageurl;
		// The image is cleared and the view tagged with its URL before loading, so a recycled row
		// shows no stale picture. The callback then updates only a view still tagged with that
		// URL.
		holder.sale_goods_item_img.setImageBitmap(null);
		holder.sale_goods_item_img.setTag(imgURL);
		if (!TextUtils.isEmpty(imgURL)) {
			Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(imgURL, true, new AsyncImageLoader.ImageDownloadCallBack() {
				@Override
				public void imgDownLoaded(String URL, Bitmap bitmap) {
					// A null bitmap from the callback clears the image.
					ImageView imgView = (ImageView) listview.findViewWithTag(URL); // 按照图片的地址获取imageview的控件对象
					if (imgView != null) {
						imgView.setImageBitmap(bitmap);
					}

				}
			});

			// A bitmap returned directly is shown at once; otherwise the callback fills it in when
			// loading finishes.
			if (bitmap != null) {
				holder.sale_goods_item_img.setImageBitmap(bitmap);
			}
		}
		// Only the spec id is passed to the detail screen; it is copied to a final so the listener
		// uses the bound item.
		final int specid = goods.specid;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("GOODS_SPECID_INTENT_KEY", specid);
				context.startActivity(intent);
			}
		});
		return convertView;

	}

	/**
	 * Maps a rank from 1 to 10 to its badge drawable. Any other value returns 0.
	 */
	private int selectImageView(int i) {
		int reslut = 0;
		switch (i) {
		case 1:
			reslut = R.drawable.img1;
			break;
		case 2:
			reslut = R.drawable.img2;
			break;
		case 3:
			reslut = R.drawable.img3;
			break;
		case 4:
			reslut = R.drawable.img4;
			break;
		case 5:
			reslut = R.drawable.img5;
			break;
		case 6:
			reslut = R.drawable.img6;
			break;
		case 7:
			reslut = R.drawable.img7;
			break;
		case 8:
			reslut = R.drawable.img8;
			break;
		case 9:
			reslut = R.drawable.img9;
			break;
		case 10:
			reslut = R.drawable.img10;
			break;
		default:
			break;
		}
		return reslut;

	}

	/**
	 * Returns the period label for the sales count. Any type other than 1, 2 or 3 returns null.
	 */
	private String getSaleString(int type) {
		// 1代表月，2代表周，3代表日

		String s = null;
		switch (type) {
		case 1:
			s = context.getString(R.string.MonthSale);
			break;

		case 2:
			s = context.getString(R.string.WeekSale);
			break;

		case 3:
			s = context.getString(R.string.DaySale);
			break;

		default:

			break;
		}

		return s;

	}

	class SaleGoodsholder {
		TextView sale_goods_item_title;
		TextView sale_goods_item_num;
		ImageView sale_goods_item_img;
		ImageView sale_goods_item_Expansion;
		ImageView sale_goods_item_id;
	}

}
