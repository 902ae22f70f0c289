/*
 * Holds the views of one hot-goods row, so reused rows skip findViewById; the adapter fills only
 * some of these fields.
 */
package com.zalvidor.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 热购商品项目对象的缓冲类
 * 
 */
class HotShowGoodsViewHolder {
	ImageView goodsImageView;
	TextView goodsNameTV;
	TextView currentPriceTV;
	TextView saleCountTV;
	TextView marketPriceTV;
	ImageButton btnShoppingCart;
}
