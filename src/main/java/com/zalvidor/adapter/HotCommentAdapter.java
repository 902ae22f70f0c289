/*
 * Adapts a list of HotCommentGoods, shared with the caller, for a ListView. Each row shows the
 * goods title, a shortened commenter name, the first part of the date and a cut-down comment. The
 * goods image is loaded through AsyncImageLoader and matched back to its ImageView by its url tag.
 * Rows are reused through the inner holder kept in the view tag. Tapping a row that has an image
 * url opens the goods detail screen with its spec id.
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
import com.zalvidor.entity.HotCommentGoods;
import com.zalvidor.utils.AsyncImageLoader;

import java.util.ArrayList;

public class HotCommentAdapter extends BaseAdapter {

	/**
	 * This is the caller's list; addItem and addItemList change it in place, and the view only
	 * shows the change after notifyDataSetChanged.
	 */
	ArrayList<HotCommentGoods> HotCommentList = null;
	Context context = null;
	ListView listView = null;

	public HotCommentAdapter(ArrayList<HotCommentGoods> hotComment,
			Context cx,ListView mlistView){
		HotCommentList = hotComment;
		context = cx;
		listView = mlistView;
	}

	public void addItem(HotCommentGoods hcg) {
		HotCommentList.add(hcg);
	}

	public void addItemList(ArrayList<HotCommentGoods> hotComment) {
		HotCommentList.addAll(hotComment);
	}

	public int getCount() {
		return HotCommentList.size();
	}

	public Object getItem(int pos) {
		return HotCommentList.get(pos);
	}

	public long getItemId(int pos) {
		// The position itself serves as the id.
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		HotCommentGoodsHold hold = null;
		if (null == convertView) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.hot_comment_item, null);

			hold = new HotCommentGoodsHold();

			hold.hot_comment_item_good_img = (ImageView) convertView
					.findViewById(R.id.hot_comment_item_good_img);

			hold.hot_comment_item_good_Expansion = (ImageView) convertView
					.findViewById(R.id.hot_comment_item_good_Expansion);
			hold.hot_comment_item_title = (TextView) convertView
					.findViewById(R.id.hot_comment_item_title);

			hold.hot_comment_item_evaluation = (TextView) convertView
					.findViewById(R.id.hot_comment_item_evaluation);

			hold.hot_comment_item_Evaluationpeople = (TextView) convertView
					.findViewById(R.id.hot_comment_item_Evaluationpeople);

			hold.hot_comment_item_time = (TextView) convertView
					.findViewById(R.id.hot_comment_item_time);

			convertView.setTag(hold);
		} else {
			hold = (HotCommentGoodsHold) convertView.getTag();
		}

		HotCommentGoods hcg = HotCommentList.get(pos);
		hold.hot_comment_item_title.setText(hcg.title);
		hold.hot_comment_item_Evaluationpeople.setText(getMyString(hcg.username));
		// Keeps the first eleven characters of add_date; a shorter string makes substring throw.
		hold.hot_comment_item_time.setText(hcg.add_date.substring(0, 11));
		String comment = hcg.comment;
		if (!TextUtils.isEmpty(comment)) {
			// Comments longer than 17 characters are cut to 16 plus "...": a 20-character comment
			// shows as 19 characters, while one of exactly 17 stays whole.
			if (comment.length() > 17) {
				comment = comment.substring(0, 16) + "...";
			}
		}

		hold.hot_comment_item_evaluation.setText(comment);

		String imgURL = hcg.imageurl;
		 // The tag is the bare url, so findViewWithTag in the callback returns only the first
		 // visible row that uses that url.
		 hold.hot_comment_item_good_img.setTag(imgURL);
		// Clears the reused row's old picture before the new image is requested.
		hold.hot_comment_item_good_img.setImageDrawable(null);
		if (!TextUtils.isEmpty(imgURL)) {
			Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(imgURL,
					true, new AsyncImageLoader.ImageDownloadCallBack() {
						public void imgDownLoaded(String url, Bitmap bitmap) {
							  ImageView imageView = (ImageView)
							  HotCommentAdapter.this.listView .findViewWithTag(url);
							  // Any bitmap the callback delivers is applied, including null, once
							  // a view with a matching tag is found.
							  if (imageView!=null) imageView.setImageBitmap(bitmap);
						}
					});
			if (bitmap != null) {
				hold.hot_comment_item_good_img.setImageBitmap(bitmap);
			}
			// The spec id is copied into a final local so the anonymous listener can capture it.
			final int specid = hcg.specid;
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,GoodsDetailActivity.class);
					intent.putExtra("GOODS_SPECID_INTENT_KEY", specid);
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}
	
	class HotCommentGoodsHold {
		ImageView hot_comment_item_good_img;
		ImageView hot_comment_item_good_Expansion;
		TextView hot_comment_item_title;
		TextView hot_comment_item_evaluation;
		TextView hot_comment_item_Evaluationpeople;
		TextView hot_comment_item_time;
	}

	/**
	 * Names longer than 8 characters keep their first 9 characters plus "..": a 12-character name
	 * becomes 11 characters, and a 9-character name gains the ".." with nothing cut. A null name
	 * throws.
	 */
	private String getMyString(String str) {
		String myStr = str;
		if (str.length() > 8) {
			myStr = str.substring(0, 9) + "..";
		}
		return myStr;
	}
}
