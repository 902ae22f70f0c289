/*
 * Holds the views of one live-goods row so they are looked up only once per inflated row.
 */
package com.zalvidor.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class LiveGoodsViewHolder {
	TextView timeTV_start,timeTV_end, goodsNameTV, currentPriceTV, marketPriceTV;
	ImageView goodsImageView;
	ImageButton btnShoppingCart;
}
