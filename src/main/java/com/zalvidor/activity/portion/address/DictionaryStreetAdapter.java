/*
 * Lists street entries by their text, one inflated row per item.
 */
package com.zalvidor.activity.portion.address;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.portion.address.model.DictionaryStreet;
import com.zalvidor.widget.adapter.FastArrayAdapter;

/**
 * Flat list of the streets of one town.
 */
public class DictionaryStreetAdapter extends FastArrayAdapter<DictionaryStreet.DictionStreet> {

	public DictionaryStreetAdapter(FragmentActivity activity) {
		super(activity);
	}

	@Override
	protected View newView(int position, ViewGroup parent) {
		// Only creates the row; its text is set in bindView.
		return inflate(R.layout.item_dictionary_street, parent, false);
	}

	@Override
	protected void bindView(int position, View view) {
		TextView tv_text = (TextView) view.findViewById(R.id.ordinary_text);
		// Looks up the row's text view on each bind and sets it from the item at position.
		tv_text.setText(getItem(position).text);
	}
}
