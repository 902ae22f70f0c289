/*
 * Shows a single-choice list of labelled options and sends the chosen option's code back to the
 * host activity. The options come from the arguments: when the data argument is absent or empty,
 * three fixed rows are built with codes "0", "1" and "2". The origin argument picks which row
 * starts checked. The adapter reads the fragment's list and inflater fields directly, so
 * createPick must fill them before the list view asks for rows. Tapping a row moves the check
 * mark, sets RESULT_OK with that row's code, and finishes the activity.
 */
package com.zalvidor.activity.profile.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.component.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SetpickFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final String ARG_DATA = "PickData";
	private static final String ARG_ORIGIN = "PickOrigin";

	private LayoutInflater inflater;
	private PickAdapter value_adapter;
	private List<ValuePair> list_value;

	public SetpickFragment() {
	}

	/**
	 * Empty or null strings are never put in the bundle, so createPick reads null for them; a null
	 * data value leads to the fixed option rows.
	 */
	public static SetpickFragment newInstance(String data, String origin) {
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(data)) {
			bundle.putString(ARG_DATA, data);
		}
		if (!TextUtils.isEmpty(origin)) {
			bundle.putString(ARG_ORIGIN, origin);
		}
		SetpickFragment fragment = new SetpickFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_information_pick, container, false);
		createPick(contentView);
		return contentView;
	}

	/**
	 * Sets up the fields the adapter depends on, then wires the list. insertValue must run before
	 * setSelection, because it computes the line_pick index that the scroll uses.
	 */
	private void createPick(View contentView) {
		inflater = LayoutInflater.from(getActivity());
		list_value = new ArrayList<ValuePair>();
		value_adapter = new PickAdapter();

		Bundle bundle = getArguments();
		String data = bundle.getString(ARG_DATA);
		String origin = bundle.getString(ARG_ORIGIN);

		// Each ValuePair holds the visible label and the code that is returned; for example, an
		// origin of "1" matches the second row, so line_pick becomes 1.
		if (TextUtils.isEmpty(data)) {
			list_value.add(new ValuePair(getString(R.string.information_sex_male), "0"));
			list_value.add(new ValuePair(getString(R.string.information_sex_female), "1"));
			list_value.add(new ValuePair(getString(R.string.information_sex_secret), "2"));
		}
		// If origin is null or matches no code, equals never succeeds and line_pick keeps its
		// default of 0, so the first row shows as checked.
		value_adapter.insertValue(list_value, origin);
		ListView vList = (ListView) contentView.findViewById(R.id.ordinary_list);
		vList.setAdapter(value_adapter);
		// Scrolls so the preselected row is in view when the list opens.
		vList.setSelection(value_adapter.line_pick);
		vList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The check mark moves to the tapped row before the activity closes.
		value_adapter.line_pick = position;
		value_adapter.notifyDataSetChanged();

		Intent intent = new Intent();
		// The result carries the row's value code, not its label, under the
		// "com.zalvidor.EXTRA.Result" extra.
		intent.putExtra("com.zalvidor.EXTRA.Result", value_adapter.getItem(position).pair_value);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * A display label (pair_key) paired with the code returned to the caller (pair_value).
	 */
	private class ValuePair {
		public String pair_key;
		public String pair_value;

		public ValuePair(String key, String value) {
			pair_key = key;
			pair_value = value;
		}
	}

	private class ViewHolder {
		public TextView tv_value;
		public ImageView iv_pick;

		public ViewHolder(View view) {
			tv_value = (TextView) view.findViewById(R.id.ordinary_text);
			iv_pick = (ImageView) view.findViewById(R.id.ordinary_image);
		}
	}

	private class PickAdapter extends BaseAdapter {
		/**
		 * Index of the row that shows the check image; it is 0 until insertValue or a tap changes
		 * it.
		 */
		public int line_pick;

		/**
		 * Does not keep the passed list; it only records the index of the first entry whose code
		 * equals origin, and stops scanning there.
		 */
		protected void insertValue(List<ValuePair> list, String origin) {
			for (int i = 0; i < list.size(); i++) {
				ValuePair item = list.get(i);
				if (item.pair_value.equals(origin)) {
					line_pick = i;
					break;
				}
			}
		}

		@Override
		public int getCount() {
			return list_value.size();
		}

		@Override
		public ValuePair getItem(int position) {
			return list_value.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from ValuePair's hashCode, which ValuePair does not override, so they are
			// not row positions.
			return list_value.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view gets its ViewHolder once and keeps it in the tag; recycled rows reuse
			// it and skip the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_information_value, parent, false);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			ValuePair item = list_value.get(position);

			holder.tv_value.setText(item.pair_key);
			// Only the line_pick row shows the image. INVISIBLE rather than GONE keeps the image's
			// space, so labels stay aligned on every row.
			if (position == line_pick) {
				holder.iv_pick.setVisibility(View.VISIBLE);
			} else {
				holder.iv_pick.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
}
