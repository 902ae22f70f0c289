/*
 * Lists HelpItem entries with an optional icon, a title and tip text, reusing rows through a
 * HelpViewHolder. A row click routes by the item's title. The message board opens
 * MessageListByKeyActivity, and any title containing 客服热线 calls the number in R.string.tel_num.
 * Four fixed titles do nothing, and every other title opens HelpViewActivity with the item's id
 * and title.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.home.MessageListByKeyActivity;
import com.zalvidor.activity.more.HelpViewActivity;
import com.zalvidor.entity.HelpItem;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter {

	ArrayList<HelpItem> helpItemList = null;

	Context context = null;
	
	ListView listView;
	
	Resources resources;

	/**
	 * Leaves listView null, the only difference from the other constructor.
	 */
	public HelpAdapter(final Context c, final ArrayList<HelpItem> categoryList) {
		helpItemList = categoryList;
		context = c;
		context = c;
		resources = context.getResources();
	}
	
	public HelpAdapter(final Context c, final ArrayList<HelpItem> categoryList, ListView listView) {
        helpItemList = categoryList;
        context = c;
        this.listView = listView;
        context = c;
        resources = context.getResources();
    }

	public void addItem(final HelpItem category) {
		helpItemList.add(category);
	}

	public int getCount() {
		return helpItemList.size();
	}

	public Object getItem(final int position) {
		return helpItemList.get(position);
	}

	/**
	 * The row id is simply the position.
	 */
	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		HelpViewHolder holder;
		if (convertView == null) {
			holder = new HelpViewHolder();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 设置行的布局文件
			convertView = inflater.inflate(R.layout.help_item, null);

			holder.categoryImageView = (ImageView) convertView.findViewById(R.id.help_img);
			holder.gategoryTextView = (TextView) convertView.findViewById(R.id.textview);
			holder.gategoryTipTextView = (TextView) convertView.findViewById(R.id.tip_textview);

			convertView.setTag(holder);
		} else {
			holder = (HelpViewHolder) convertView.getTag();
		}

		final HelpItem helpItem = helpItemList.get(position);
		// An imgResId of 0 means no icon, so setImageResource is skipped.
		if(helpItem.imgResId != 0) {
			holder.categoryImageView.setImageResource((helpItem.imgResId));
		}
		holder.gategoryTextView.setText((helpItem.categoryName));
		holder.gategoryTipTextView.setText((helpItem.tipInfo));
		// 跳转
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				// The checks run in order: 留言板 must match exactly, while the hotline test matches
				// the phrase anywhere in the title.
				if (helpItem.categoryName.equals("留言板")) {
					Intent intent = new Intent(context, MessageListByKeyActivity.class);
					context.startActivity(intent);
				} else if (helpItem.categoryName.indexOf("客服热线") != -1) {
					String tel = context.getString(R.string.tel_num);
					// ACTION_CALL dials at once rather than opening the dialer, which needs the
					// CALL_PHONE permission.
					Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
					context.startActivity(it);
				} else if(helpItem.categoryName.equals("快乐购严选") ||
						helpItem.categoryName.equals("24小时人工服务") ||
						helpItem.categoryName.equals("多媒体导购") ||
						helpItem.categoryName.equals("255城市货到付款")) {
					// these items open no detail page
				} else {
					Intent intent = new Intent(context, HelpViewActivity.class);
					// The detail page gets the item's id and its title.
					intent.putExtra("HELP_ID_INTENT_KEY", helpItem.id);
					intent.putExtra("HELP_TITLE_INTENT_KEY", helpItem.categoryName);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
