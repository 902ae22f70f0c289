/*
 * Holds a goods row's name, two price labels, cart button and image for reuse.
 */
package com.zalvidor.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class GoodsViewHolder {
    TextView goodsNameTV;
    TextView marketPriceTV;
    TextView currentPriceTV;
    ImageButton btnShoppingCart;
    ImageView goodsImageView;
}
