/*
 * Binds GoodsVideoShow entries to list rows that show a title, an image fetched through
 * AsyncImageLoader and one button per video segment. The constructor's list is kept by reference,
 * so addItem changes the caller's list too. Neither addItem calls notifyDataSetChanged. getView
 * reuses rows through a GoodsVideoShowViewHolder kept in the row's tag. It tags the image view
 * with its URL so a late download can find the matching view on the list. Row, image and segment
 * clicks all open GoodsDetailActivity with the spec id and image URL, and image and segment clicks
 * also add a video index.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.goods.GoodsDetailActivity;
import com.zalvidor.entity.GoodsVideoShow;
import com.zalvidor.utils.AsyncImageLoader;
import com.zalvidor.utils.ui.AutoRefreshableListView;

import java.util.ArrayList;

public class GoodsVideoShowAdapter extends BaseAdapter {
	ArrayList<GoodsVideoShow> goodsList = null;
	/**
	 * Read only by the download callback, which looks up the image view by its URL tag; when null,
	 * images that arrive after getView returns are not shown.
	 */
	AutoRefreshableListView listView;
	Context context = null;

	public GoodsVideoShowAdapter(Context c, ArrayList<GoodsVideoShow> list,
			AutoRefreshableListView listView) {

		this.goodsList = list;
		context = c;
		this.listView = listView;

	}

	public void addItem(GoodsVideoShow goods) {
		goodsList.add(goods);
	}

	public void addItem(ArrayList<GoodsVideoShow> list) {
		goodsList.addAll(list);
	}

	public int getCount() {
		return goodsList.size();
	}

	public Object getItem(int position) {
		return goodsList.get(position);
	}

	public long getItemId(int position) {
		// The row id is the item's hid field, not its position.
		return goodsList.get(position).hid;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsVideoShowViewHolder holder;
		if (convertView == null) {
			holder = new GoodsVideoShowViewHolder();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService("layout_inflater");
			convertView = inflater.inflate(R.layout.goods_videshow_item, null);

			holder.goodsNameTV = (TextView) convertView
					.findViewById(R.id.goodsname_textview);
			holder.layoutVideo = (LinearLayout) convertView
					.findViewById(R.id.layout_video);
			holder.goodsImageView = (ImageView) convertView
					.findViewById(R.id.goods_img);

			convertView.setTag(holder);
		} else {
			holder = (GoodsVideoShowViewHolder) convertView.getTag();
		}
		final
		GoodsVideoShow goods = goodsList.get(position);
		String url = goods.imageurl;
		holder.goodsNameTV.setText(goods.title);
		//加载图片
		holder.goodsImageView.setImageBitmap(null);
		// The bitmap was cleared above because a recycled row may still show the previous item's
		// image; the URL tag lets the callback reach this view only while it still shows this URL.
		holder.goodsImageView.setTag(url);
		//清空所有的视频子项目
		holder.layoutVideo.removeAllViews();
		// Old segment buttons were removed just above, so a recycled row keeps none of them; with
		// three videos the loop adds 片段1, 片段2 and 片段3, passing indexes 0, 1 and 2.
		if(goods.videolist != null) {
			for(int i=0;i<goods.videolist.size();i++) {
				// A final copy of i is needed because the listener cannot capture the loop
				// variable.
				final int videoIndex = i;
				final Button btnVideo = generateVideoButton();
				btnVideo.setText("片段" + (i+1));
				btnVideo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, GoodsDetailActivity.class);
						intent.putExtra("GOODS_SPECID_INTENT_KEY", goods.specid);
						intent.putExtra("GOODS_ITEM_IMGURL_INTENT_KEY", goods.imageurl);
						intent.putExtra("PLAY_VIDEO_INTENT_KEY", videoIndex);
						context.startActivity(intent);
					}
				});
				holder.layoutVideo.addView(btnVideo);
			}
		}
		
		//跳转
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row click opens the details without a video index.
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("GOODS_SPECID_INTENT_KEY", goods.specid);
				intent.putExtra("GOODS_ITEM_IMGURL_INTENT_KEY", goods.imageurl);
				context.startActivity(intent);
				
			}
		});
		
		// A non-null return is shown at once; otherwise the callback sets the image later.
		if (!TextUtils.isEmpty(url)) {
			Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(url, true,
					new AsyncImageLoader.ImageDownloadCallBack() {

						@Override
						public void imgDownLoaded(String imgUrl, Bitmap bloadbitmap) {
							// If the row was rebound to another URL meanwhile, findViewWithTag no
							// longer finds it, so the bitmap does not land on the wrong item.
							if (listView != null && bloadbitmap != null) {
								ImageView im = (ImageView) listView
										.findViewWithTag(imgUrl);
								if (im != null) {
									im.setImageBitmap(bloadbitmap);
								}
							}
						}
					});
			if (bitmap != null) {
				holder.goodsImageView.setImageBitmap(bitmap);
			}
		}
		
		holder.goodsImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("GOODS_SPECID_INTENT_KEY", goods.specid);
				intent.putExtra("GOODS_ITEM_IMGURL_INTENT_KEY", goods.imageurl);
				// An image click always asks for segment 0.
				intent.putExtra("PLAY_VIDEO_INTENT_KEY", 0);
				context.startActivity(intent);
				
			}
		});
		
		return convertView;
	}

	/**
	 * Builds a new segment button on each call; the 3-pixel right margin spaces the buttons in a
	 * row.
	 */
	private Button generateVideoButton() {
		Button btn = new Button(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 3, 0);
		btn.setLayoutParams(lp);
		btn.setBackgroundResource(R.drawable.btn_video_selector);
		btn.setTextColor(Color.BLACK);
		btn.setGravity(Gravity.CENTER);
		return btn;

	}
}
