/*
 * Builds order-detail rows directly into a LinearLayout instead of serving a ListView.
 * renderToLayout finds the target layout in the Activity and clears it. It then inflates one
 * numbered row per item, each followed by a one-pixel divider. Gifts attached to an item are
 * listed inside that item's row.
 */
package com.zalvidor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.entity.OrderInfoItem;

import java.util.ArrayList;

public class OrderInfoAdapter {

	ArrayList<OrderInfoItem> orderinfo_item_list = null;
	Context context = null;
	LayoutInflater inflater;
	LinearLayout linearlayout;

	public OrderInfoAdapter(ArrayList<OrderInfoItem> orderinfo_item_list, Context context, LinearLayout linearlayout) {
		super();
		this.orderinfo_item_list = orderinfo_item_list;
		this.context = context;
		this.linearlayout = linearlayout;
	}

	/**
	 * The context must be an Activity, because the layout is found through it. The layout set in
	 * the constructor is replaced by the one found with this id. Clearing it first makes repeated
	 * calls rebuild the rows instead of adding duplicates.
	 */
	public void renderToLayout(int id) {
		linearlayout = (LinearLayout) ((Activity)context).findViewById(id);
		linearlayout.removeAllViews();
		
		
		int i = 0;
		for (OrderInfoItem orderinfoitem : orderinfo_item_list) {
			linearlayout.addView(getView(orderinfoitem, i++));
			// A divider follows every item, the last one included.
			linearlayout.addView(getLineView());
		}
	}
	 private View getLineView()
	    {
	        TextView tvLine = new TextView(this.context);
	        tvLine.setBackgroundColor(this.context.getResources().getColor(R.color.line_color));
	        // The arguments are MATCH_PARENT width and a height of 1 pixel.
	        tvLine.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, 1));
	        return tvLine;
	    }
	

	/**
	 * Inflates a fresh row on each call, since nothing is recycled. Position is zero-based and
	 * shown one-based, for example position 0 shows "1.".
	 */
	public View getView(OrderInfoItem orderinfoitem, int position) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertview = inflater.inflate(R.layout.orderinfo_list_item, null);
		TextView title_txt = (TextView) convertview.findViewById(R.id.orderinfo_item_title);
		TextView title_id = (TextView) convertview.findViewById(R.id.orderinfo_item_id);
		TextView num_txt = (TextView) convertview.findViewById(R.id.orderinfo_item_num);
		TextView money_txt = (TextView) convertview.findViewById(R.id.orderinfo_item_money);
		LinearLayout layout_gitflayout = (LinearLayout) convertview.findViewById(R.id.layout_gift);
		LinearLayout layout_gift=(LinearLayout)convertview.findViewById(R.id.layout_gift_list);
		
		title_id.setText((new StringBuilder()).append(position + 1).append(".").toString());
		// The gift section is only made visible when the item has a gift list; each gift is added
		// as its own line.
		if (orderinfoitem.giftsList != null) {
			layout_gitflayout.setVisibility(View.VISIBLE);
			addGift(layout_gift,orderinfoitem.giftsList);
			
		}
		title_txt.setText(orderinfoitem.title);
		title_id.setText((new StringBuilder()).append(position + 1).append(".").toString());
		num_txt.setText(orderinfoitem.count);
		money_txt.setText((new StringBuilder()).append("￥").append(orderinfoitem.price).toString());
		return convertview;
	}
	private void addGift(LinearLayout giftListLayout,ArrayList<String> giftList){
		// The list is cleared before adding, and each gift is shown with a "*" prefix.
		giftListLayout.removeAllViews();
		for(int i=0;i<giftList.size();i++){
			TextView tvGift=generateTextView();
			tvGift.setText("*"+giftList.get(i));
			giftListLayout.addView(tvGift);
		}
	}
	 private TextView generateTextView()
	    {
		 TextView tvcGift = new TextView(context);
		 // The size is in sp, and the layout params are WRAP_CONTENT in both directions.
		 tvcGift.setTextSize(12F);
		 tvcGift.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
	        
	        return tvcGift;
	    }
	private String getlittleString(String str) {
		if (str.length() > 10) {
			str = (new StringBuilder()).append(str.substring(0, 9)).append("\n").append(str.substring(10, str.length() - 1)).toString();
		}
		return str;
	}

	private boolean setCountAndPrice(TextView counttxt, String count, TextView pricetxt, String price) {
		boolean iscountandprice = true;
		if (count == null && price == null) {
			counttxt.setVisibility(View.GONE);
			pricetxt.setVisibility(View.GONE);
			iscountandprice = false;

		}
		return iscountandprice;
	}
}
