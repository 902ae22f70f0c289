/*
 * Lists a user's orders, showing the order id, the first goods name and the state title. Tapping a
 * row opens OrderInfoActivity with the order number and raw state code. Rows are recycled through
 * an Orderholder in the view tag. The add methods change the caller's list without notifying the
 * ListView, so notifyDataSetChanged must follow them.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.more.myhappigo.OrderInfoActivity;
import com.zalvidor.entity.Order;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {

	ArrayList<Order> orderlist = null;
	Context context =null;
	ListView listview = null;

	public OrderAdapter(Context context, ListView listview,ArrayList<Order> orderlist) {

		this.context = context;
		this.listview = listview;
		this.orderlist = orderlist;

	}

	public void addItem(Order order) {
		// Appends to the shared list; call notifyDataSetChanged afterwards to refresh the view.
		orderlist.add(order);
	}

	public void addItemList(ArrayList<Order> list) {
		orderlist.addAll(list);
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Orderholder holder = null;

		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.order_list_item, null);

			holder = new Orderholder();
			holder.order_list_orderid = (TextView) convertView.findViewById(R.id.order_list_order_id);
			holder.order_list_ordername = (TextView) convertView.findViewById(R.id.order_list_order_name);
			holder.order_list_orderstate = (TextView) convertView.findViewById(R.id.order_list_order_state);
			holder.img = (ImageView) convertView.findViewById(R.id.order_list_item_Expansion);
			convertView.setTag(holder);
		} else {
			holder = (Orderholder) convertView.getTag();
		}

		Order order = orderlist.get(position);

		// Only the first entry of the order's goods array is shown as the order name.
		holder.order_list_ordername.setText(order.goods[0]);
		holder.order_list_orderid.setText(order.orderid);
	// The state title "接收" is shown with the prefix "已经", so it reads as already received; any
	// other title is shown as is.
	if(order.statetitle.equals("接收")){
		holder.order_list_orderstate.setText("已经"+order.statetitle);
	}else
		holder.order_list_orderstate.setText(order.statetitle);

		// The id and state are copied into finals so the listener opens the order that was bound.
		// A recycled row gets a new listener each time it is bound. The screen receives state, not
		// the displayed statetitle.
		final String orderid = order.orderid;
		final String orderstate = order.state;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderInfoActivity.class);
				intent.putExtra("INTENT_KEY_ORDER_NUM", orderid);
				intent.putExtra("INTENT_KEY_ORDER_STATE", orderstate);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class Orderholder {
		TextView order_list_orderid;
		TextView order_list_ordername;
		TextView order_list_orderstate;
		ImageView img;
	}

}
