/*
 * Turns RecentViewed records into rows of the shared goods row layout. FastArrayAdapter asks
 * newView for a fresh row and bindView to fill it from the record at that position. Each row shows
 * the record's title, its formatted sale price and its thumbnail.
 */
package com.zalvidor.activity.SNS.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.model.goodsdetail.RecentViewed;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.MonetaryUtils;
import com.zalvidor.widget.adapter.FastArrayAdapter;

/**
 * Goods rows of the recently viewed tab in the goods picker: picture, name and sale price.
 */
public class RecentViewedAdapter extends FastArrayAdapter<RecentViewed> {

	public RecentViewedAdapter(FragmentActivity activity) {
		super(activity);
	}

	@Override
	protected View newView(int position, ViewGroup parent) {
		return inflate(R.layout.gp_list_item_goods, parent, false);
	}

	@Override
	protected void bindView(int position, View view) {
		// Unlike the favourite and purchased rows, the price text here, currency sign included,
		// comes entirely from MonetaryUtils.getFormattedAmount rather than a fixed two-decimal
		// format.
		RecentViewed item = getItem(position);
		((TextView) view.findViewById(R.id.ordinary_title)).setText(item.title);
		((TextView) view.findViewById(R.id.ordinary_text)).setText(MonetaryUtils.getFormattedAmount(getContext(), item.salePrice));
		ImageUtils.display(item.thumbnail, (ImageView) view.findViewById(R.id.ordinary_image));
	}
}
