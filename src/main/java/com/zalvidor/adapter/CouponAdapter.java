/*
 * Shows coupons in a list. Each row has an image picked by the coupon's money value, its title, a
 * minimum-order line and an end date. The constructor fills a map from exact money strings to
 * coupon drawables, and getView asks getImageResource for each row's picture. Rows are inflated
 * only when no recycled view is passed in, and their views are kept in a CouponHolder stored as
 * the view tag. addItem and addItemArray append to the same list the caller passed in.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.entity.Coupon;
import com.zalvidor.utils.ui.AutoRefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponAdapter extends BaseAdapter {

	ArrayList<Coupon> CouponList = null; // coupon列表
	Context context = null; // 所属上下文
	/**
	 * Keys must match the money string exactly: "10.00" finds coupon10, while "10" or "10.0" does
	 * not and falls back to the plain coupon drawable.
	 */
	HashMap<String, Integer> map = new HashMap<String, Integer>();
	AutoRefreshableListView listview;

	public CouponAdapter(ArrayList<Coupon> CouponList, Context context,
			AutoRefreshableListView listview) {
		this.CouponList = CouponList; // 指定coupon列表
		this.context = context; // 指定所属上下文
		this.listview = listview;
		map.put("10.00", R.drawable.coupon10);
		map.put("20.00", R.drawable.coupon20);
		map.put("30.00", R.drawable.coupon30);
		map.put("40.00", R.drawable.coupon40);
		map.put("50.00", R.drawable.coupon50);
		map.put("60.00", R.drawable.coupon60);
		map.put("70.00", R.drawable.coupon70);
		map.put("80.00", R.drawable.coupon80);
		map.put("90.00", R.drawable.coupon90);
		map.put("100.00", R.drawable.coupon100);
		map.put("其它", R.drawable.coupon);
	}

	/**
	 * 新添加coupon
	 * 
	 * @param c
	 *            coupon
	 */
	public void addItem(Coupon c) {
		CouponList.add(c);
	}
	public void addItemArray(ArrayList<Coupon> CouponList) {
		// Appends every element of the argument, in order, after the existing coupons; nothing
		// redraws until the list view is told the data changed.
		this.CouponList.addAll(CouponList);
	}
	@Override
	public int getCount() {
		return CouponList.size(); // 返回coupon个数
	}

	@Override
	public Object getItem(int position) {
		return CouponList.get(position); // 返回某一列表项内容
	}

	@Override
	public long getItemId(int position) {
		return position; // 返回下标
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponHolder holder;

		if (convertView == null) {
			holder = new CouponHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.coupon_list_item, null);
			// coupon图片
			holder.coupon_list_img = (ImageView) convertView
					.findViewById(R.id.coupon_list_img);
			holder.coupon_list_title = (TextView) convertView
					.findViewById(R.id.coupon_list_title);
			holder.coupon_list_money = (TextView) convertView
					.findViewById(R.id.coupon_list_money);
			holder.coupon_list_usingtime = (TextView) convertView
					.findViewById(R.id.coupon_list_usingtime);
			// The else branch relies on this tag being a CouponHolder, so every row view must come
			// from this method.
			convertView.setTag(holder); // 绑定holder至ItemView
		} else {
			holder = (CouponHolder) convertView.getTag(); // 返回最后一次使用的holder
		}
		Coupon c = CouponList.get(position);
		holder.coupon_list_img.setImageResource(getImageResource(c.money));
		holder.coupon_list_title.setText(c.title);
		// The minimum order amount follows a fixed prefix and "￥", so a min_order_money of "99"
		// ends the text with "￥99".
		holder.coupon_list_money.setText("商品单价>=￥" + c.min_order_money);
		holder.coupon_list_usingtime.setText("截止到" + getMyString(c.endtime));
		return convertView;
	}

	private String getMyString(String date) {
		// Keeps the first 10 characters of endtime, so endtime must be at least 10 characters long
		// or substring throws StringIndexOutOfBoundsException.
		return date.substring(0, 10);
	}

	public int getImageResource(String money) {
		// Any money value not among the keys, such as "15.00", returns R.drawable.coupon.
		return map.containsKey(money) ? map.get(money) : R.drawable.coupon;
	}

	/**
	 * Holds the four child views of a coupon row; it is created only when a row is first inflated.
	 */
	class CouponHolder {
		ImageView coupon_list_img;
		TextView coupon_list_title;
		TextView coupon_list_money;
		TextView coupon_list_usingtime;

	}
}
