/*
 * Drives a two-level expandable list for picking an address. Provinces and cities share one flat
 * group list, and towns are the children of a city group. Expanding a province splices that
 * province's cached cities in right after it, and collapsing takes them out again, so the group
 * list changes size as the user browses. City and town lists arrive later through insertCity and
 * insertStreet, keyed by province or city code, and are kept in maps that outlive a collapse.
 * presetProvince must run first: it resets every map and supplies the province names that
 * insertCity and obtainInfo look up.
 */
package com.zalvidor.activity.portion.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.portion.address.model.AddressInfo;
import com.zalvidor.activity.portion.address.model.DictionaryCity.DictionCity;
import com.zalvidor.activity.portion.address.model.DictionaryProv.DictionProv;
import com.zalvidor.activity.portion.address.model.DictionaryTown.DictionTown;
import com.zalvidor.activity.portion.address.model.Wrapper;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictionaryAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	/**
	 * Groups in display order: provinces at level 0, each expanded province followed directly by
	 * its cities at level 1.
	 */
	private List<Object> adapterData;
	/**
	 * Provinces only, untouched by expanding or collapsing, so obtainProv can map a code to a name
	 * whatever is shown.
	 */
	private List<DictionProv> provinceData;
	/**
	 * Expanded provinces keyed by code, so insertCity can find where to splice cities for a
	 * province opened before its cities arrived.
	 */
	private Map<String, Wrapper> expandeData;
	/**
	 * Cities per province code, kept after collapse so expanding again reuses them.
	 */
	private Map<String, List<DictionCity>> adapterCity;
	/**
	 * Towns per city code; these lists are the child rows.
	 */
	private Map<String, List<DictionTown>> adapterStreet;

	public DictionaryAdapter(Context context) {
		mInflater = LayoutInflater.from(context);

		adapterData = new ArrayList<Object>();
		provinceData = new ArrayList<DictionProv>();
		expandeData = new HashMap<String, Wrapper>();
		adapterCity = new HashMap<String, List<DictionCity>>();
		adapterStreet = new HashMap<String, List<DictionTown>>();
	}

	@Override
	public int getGroupCount() {

		return adapterData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		// Ids follow the row's level and code, so expanded rows are found again after cities shift.
		Wrapper group = getGroup(groupPosition);
		return (group.getLevel() + ":" + group.getCode()).hashCode();
	}

	@Override
	public Wrapper getGroup(int groupPosition) {

		return (Wrapper) adapterData.get(groupPosition);
	}

	@Override
	public int getGroupTypeCount() {

		// Must cover every value getGroupType returns, here level 0 for provinces and level 1 for
		// cities.
		return 2;
	}

	@Override
	public int getGroupType(int groupPosition) {

		return getGroup(groupPosition).getLevel();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		Wrapper group = getGroup(groupPosition);
		List<DictionTown> list = adapterStreet.get(group.getCode());

		// Zero until insertStreet has stored towns for this group's code, so a city shows no
		// children before its towns load.
		return list != null ? list.size() : 0;
	}

	@Override
	public DictionTown getChild(int groupPosition, int childPosition) {

		Wrapper group = getGroup(groupPosition);
		List<DictionTown> list = adapterStreet.get(group.getCode());

		return !ListUtils.isEmpty(list) ? list.get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public boolean hasStableIds() {

		// Group ids come from level and code, so they survive city rows being inserted or removed.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = null;

		if (convertView == null) {
			// Level 1 rows get the city layout and any other level the province layout; the list
			// hands back only a convertView of the same group type, so a reused view already has
			// the right layout.
			if (getGroupType(groupPosition) == 1) {
				v = mInflater.inflate(R.layout.item_dictionary_city, parent, false);
			} else {
				v = mInflater.inflate(R.layout.item_dictionary_prov, parent, false);
			}
		} else {
			v = convertView;
		}

		Wrapper versioner = getGroup(groupPosition);

		TextView tv_tip = (TextView) v.findViewById(R.id.ordinary_text);
		tv_tip.setText(versioner.getText());

		ImageView iv_tip = (ImageView) v.findViewById(R.id.ordinary_image);
		// Set on every bind because a recycled view may still show the other arrow.
		iv_tip.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);

		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = null;

		if (convertView == null) {
			v = mInflater.inflate(R.layout.item_dictionary_street, parent, false);
		} else {
			v = convertView;
		}
		TextView tv_text = (TextView) v.findViewById(R.id.ordinary_text);
		tv_text.setText(getChild(groupPosition, childPosition).getText());

		return v;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);

		Wrapper group = getGroup(groupPosition);
		if (group.getLevel() == 0) {
			expandeData.remove(group.getCode());

			List<DictionCity> cityList = adapterCity.get(group.getCode());
			if (!ListUtils.isEmpty(cityList)) {
				// removeAll matches the cached city objects by equals, so the province row and
				// other provinces' cities stay.
				adapterData.removeAll(cityList);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);

		Wrapper group = getGroup(groupPosition);
		if (group.getLevel() == 0) {
			expandeData.put(group.getCode(), group);

			// cities of an expanded province are shown as groups right below it
			List<DictionCity> cityList = adapterCity.get(group.getCode());
			if (!ListUtils.isEmpty(cityList)) {
				// With groups [A, B, C] and B expanded at position 1, B's cities go in from
				// position 2 and C moves below them.
				adapterData.addAll(groupPosition + 1, cityList);
				notifyDataSetChanged();
			}
		}
	}

	public void presetProvince(List<DictionProv> list) {

		// A null list counts as empty, which leaves the adapter with no groups.
		if (null == list) {
			list = new ArrayList<DictionProv>();
		}

		// Every cache is dropped, since cached cities and towns belong to the previous province
		// set.
		adapterData.clear();
		expandeData.clear();
		adapterCity.clear();
		provinceData.clear();
		adapterStreet.clear();

		adapterData.addAll(list);
		provinceData.addAll(list);

		notifyDataSetChanged();
	}
	
	public void insertCity(String provCode, List<DictionCity> list) {
		// An empty code or list is ignored, leaving any earlier cities for that province in place.
		if (!TextUtils.isEmpty(provCode) && !ListUtils.isEmpty(list)) {
			// Non-null only while the province is expanded; otherwise the cities are only cached
			// and appear on the next expand.
			Wrapper province = expandeData.get(provCode);
			String provName = obtainProv(provCode);

			for (DictionCity diction : list) {
				// The name is the empty string when presetProvince supplied no province with this
				// code.
				diction.prov = provName;
			}
			
			if (null != province) {
				// Cities go directly below the expanded province row, just as onGroupExpanded
				// places them.
				adapterData.addAll(adapterData.indexOf(province) + 1, list);
			}
			
			adapterCity.put(provCode, list);
			notifyDataSetChanged();
		}
	}
	
	public void insertStreet(String cityCode, List<DictionTown> list) {
		if (!TextUtils.isEmpty(cityCode) && !ListUtils.isEmpty(list)) {
			// Replaces any towns stored for this city; the group list is unchanged because towns
			// are children.
			adapterStreet.put(cityCode, list);
			notifyDataSetChanged();
		}
	}
	
	public String obtainProv(String code) {
		// Linear search over the provinces; an unknown code yields the empty string.
		String text = "";
		for (int i = 0; i < provinceData.size(); i++) {
			DictionProv item = provinceData.get(i);
			if(item.getCode().equals(code)){
				text = item.getText();
				break;
			}
		}
		return text;
	}

	public AddressInfo obtainInfo(int groupPosition, int childPosition) {
		AddressInfo info = new AddressInfo();
		Wrapper group = getGroup(groupPosition);
		// Only a city group fills the info, with the province code taken from the city's help
		// field; for a province group the returned object stays empty.
		if(group.getLevel() == 1){
			info.code_city = group.getCode();
			info.name_city = group.getText();
			info.code_prov = group.getHelp();
			info.name_prov = obtainProv(info.code_prov);
			
			// Needs towns loaded for this city, since getChild gives null when none are stored.
			Wrapper child = getChild(groupPosition, childPosition);
			info.code_town = child.getCode();
			info.name_town = child.getText();
		}
		return info;
	}
	
	/**
	 * True only for a province group with a non-empty cached city list; a city group always gives
	 * false.
	 */
	public boolean cityExist(int groupPosition) {
		List<DictionCity> list = null;
		Wrapper group = getGroup(groupPosition);
		if (null != group && group.getLevel() == 0) {
			list = adapterCity.get(group.getCode());
		}
		
		return !ListUtils.isEmpty(list);
	}
	
	/**
	 * True only for a city group with a non-empty town list; a province group always gives false.
	 */
	public boolean streetExist(int groupPosition) {
		List<DictionTown> list = null;
		Wrapper group = getGroup(groupPosition);
		if (null != group && group.getLevel() == 1) {
			list = adapterStreet.get(group.getCode());
		}
		
		return !ListUtils.isEmpty(list);
	}
}
