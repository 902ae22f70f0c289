/*
 * Holds the views of one browsed-goods row, so that reused rows skip repeated findViewById
 * lookups.
 */
package com.zalvidor.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 历史浏览商品项目对象的缓冲类
 * 
 * 加快界面加载速度
 * 
 */
class HistoryGoodsViewHolder {
	ImageView goodsImageView;
	TextView goodsNameTV;
	TextView currentPriceTV;
	TextView marketPriceTV;
	ImageButton btnShoppingCart;
}
