/*
 * Keeps the title and info text views of one property row.
 */
package com.zalvidor.adapter;

import android.widget.TextView;

/**
 * 商品属性列表项视图控制器
 */
class GoodsPropertyViewHolder {

	TextView titleTV; // 商品属性标题显示文本框
	TextView nameTV; // 商品属性名称显示文本框
}
