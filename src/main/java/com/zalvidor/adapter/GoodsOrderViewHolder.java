/*
 * Holds the image, name, count, price and norm views of one goods row in an order.
 */
package com.zalvidor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 商品订单所需购置的商品列表项视图控制器
 */
class GoodsOrderViewHolder {

	ImageView goodsImageView;// 商品图片显示框
	TextView goodsNameTextView;
	TextView countTextView; 
	TextView priceTextView;
	TextView normTextView;
}
