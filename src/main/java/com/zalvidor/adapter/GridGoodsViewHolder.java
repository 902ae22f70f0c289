/*
 * Holds a grid cell's name, price and image views for reuse.
 */
package com.zalvidor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GridGoodsViewHolder {

	TextView goodsNameTV;

	TextView goodsPriceTV;

	ImageView goodsImageView;

}
