/*
 * Turns shopping cart items into picker rows for a new post. It uses the sns_list_item_goods
 * layout, whose view ids (thumbnail, title, sale_price) differ from the goods picker rows.
 * FastArrayAdapter asks newView for a fresh row and bindView to fill it.
 */
package com.zalvidor.activity.SNS.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.shopping.ShoppingCartList2;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.MonetaryUtils;
import com.zalvidor.widget.adapter.FastArrayAdapter;

/**
 * 发帖选择商品 - 购物车中的商品
 */
public class ShoppingCartAdapter extends FastArrayAdapter<ShoppingCartList2.Item> {

    public ShoppingCartAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected View newView(int position, ViewGroup parent) {
        return inflate(R.layout.sns_list_item_goods, parent, false);
    }

    @Override
    protected void bindView(int position, View view) {
        // The picture, the name and the price, formatted by MonetaryUtils, all come from this one
        // cart item.
        ShoppingCartList2.Item item = getItem(position);
        ImageUtils.display(item.goodsImage, (ImageView) view.findViewById(R.id.thumbnail));
        ((TextView) view.findViewById(R.id.title)).setText(item.goodsName);
        ((TextView) view.findViewById(R.id.sale_price)).setText(MonetaryUtils.getFormattedAmount(getContext(), item.goodsPrice));
    }
}
