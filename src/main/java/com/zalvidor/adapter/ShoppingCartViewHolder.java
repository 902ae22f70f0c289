/*
 * Holds the views of one cart row; ShoppingCartAdapter fills it when it inflates a row and keeps
 * it as the row's tag for reuse.
 */
package com.zalvidor.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

class ShoppingCartViewHolder {
    ImageView btnDel;

    ImageView btnAddView;
    ImageView btnSubView;

    View swipView;

    ImageView goodsImageView;
    TextView goodsNameTextView;
    TextView priceTextView;
    TextView normTextView;
    TextView countTextView;
    EditText countEditText;
}
