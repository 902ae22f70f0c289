/*
 * Turns purchased list items into rows of the same goods row layout as the favourite tab.
 * FastArrayAdapter asks newView for a fresh row and bindView to fill it from the item at that
 * position. Each row shows the name, the sale price behind the CNY prefix and the list picture.
 */
package com.zalvidor.activity.SNS.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.goodsdetail.PurchasedList;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.adapter.FastArrayAdapter;

import java.util.Locale;

/**
 * Goods rows of the purchased tab in the goods picker: picture, name and sale price.
 */
public class PurchasedAdapter extends FastArrayAdapter<PurchasedList.Item> {

	public PurchasedAdapter(FragmentActivity activity) {
		super(activity);
	}

	@Override
	protected View newView(int position, ViewGroup parent) {
		return inflate(R.layout.gp_list_item_goods, parent, false);
	}

	@Override
	protected void bindView(int position, View view) {
		// The price uses Locale.US with two decimals, so a SalePrice of 8 reads as the CNY string
		// followed by 8.00 on every device.
		PurchasedList.Item item = getItem(position);
		((TextView) view.findViewById(R.id.ordinary_title)).setText(item.Name);
		((TextView) view.findViewById(R.id.ordinary_text)).setText(getContext().getString(R.string.CNY)
				+ String.format(Locale.US, "%.2f", item.SalePrice));
		ImageUtils.display(item.ListPic, (ImageView) view.findViewById(R.id.ordinary_image));
	}
}
