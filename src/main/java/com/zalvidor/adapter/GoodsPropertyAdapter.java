/*
 * Lists goods properties as rows of a title and its info text. getView inflates
 * goods_property_item only when no recycled row is passed in and keeps its two text views in a
 * GoodsPropertyViewHolder stored as the view tag. It then refills them for whichever property the
 * row now shows. The adapter holds the caller's list itself, so items added through addItem appear
 * once the list view is told the data changed.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.entity.GoodsProperty;

import java.util.ArrayList;

/**
 * 商品属性列表适配器
 */
public class GoodsPropertyAdapter extends BaseAdapter {
	ArrayList<GoodsProperty> goodsPropertyList = null; // 商品属性列表
	Context context = null; // 所属上下文

	ListView listView;
    Resources resources; 
	/**
	 * 构造函数
	 */
	public GoodsPropertyAdapter(Context context,
			ArrayList<GoodsProperty> goodsPropertyList, ListView listView) {
		this.goodsPropertyList = goodsPropertyList; // 指定商品属性列表
		this.context = context; // 指定所属上下文
		this.listView = listView;
		this.context = context;
		resources = context.getResources();

	}

	public void addItem(GoodsProperty goodsProperty) {
		// Appends to the shared list without notifying the view, so the caller must trigger a
		// redraw.
		goodsPropertyList.add(goodsProperty);
	}

	/**
	 * 获取商品属性列表大小
	 * 
	 * @return 返回商品属性个数
	 */
	@Override
	public int getCount() {
		return goodsPropertyList.size();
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
		return goodsPropertyList.get(position); // 返回某一列表项内容
	}

	/**
	 * 获取某项索引值
	 * 
	 * @param position
	 *            该项的编号
	 * 
	 * @return 返回这一项的索引值
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted before others.
		return position; // 返回下标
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// 若是第一次加载列表项，则新建一新的Holder；否则，获取最后一次使用的holder。
		GoodsPropertyViewHolder holder;
		// The else branch casts the recycled row's tag back to GoodsPropertyViewHolder, so every
		// row must come from this method.
		if (convertView == null) {
			holder = new GoodsPropertyViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.goods_property_item, null);
			holder.titleTV = (TextView) convertView
					.findViewById(R.id.goods_property_title_tv);
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.goods_property_name_tv);
			convertView.setTag(holder); // 绑定holder至ItemView
		} else {
			holder = (GoodsPropertyViewHolder) convertView.getTag(); // 返回最后一次使用的holder
		}

		GoodsProperty goodsProperty = goodsPropertyList.get(position);

		// Both text views are overwritten on each bind, so a recycled row never keeps the previous
		// property's text.
		holder.titleTV.setText(goodsProperty.title);
		holder.nameTV.setText(goodsProperty.info);
		return convertView;
	}

}
