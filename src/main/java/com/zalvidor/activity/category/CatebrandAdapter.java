/*
 * Feeds a sticky-header list of brands, shown three to a row and grouped by initial letter. setup
 * packs the brands into BrandWrapper rows and swaps them in. getView fills up to three tiles per
 * row and hides the rest, and getHeaderView with getHeaderId gives all rows of one initial a
 * shared header. getSections and the two section lookups let fast scroll jump by letter, A to Z. A
 * tapped tile hands the brand kept in its tag to the CategoryHelper given to the constructor.
 */
package com.zalvidor.activity.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.SquareFrameLayout;
import com.zalvidor.widget.adapter.FastArrayAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CatebrandAdapter extends FastArrayAdapter<CatebrandAdapter.BrandWrapper> implements StickyListHeadersAdapter,
		SectionIndexer {

	/**
	 * Section labels for the fast-scroll index. A row whose initial matches none of these maps to
	 * section 0.
	 */
	private String[] adapterData = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private CategoryHelper<CatebrandItem.ItemBrand> mHelper;

	/**
	 * Filled by getHeaderId. Each key is an upper-cased initial, mapped to the row position
	 * current when it was stored.
	 */
	private Map<String, Integer> map_position;

	public CatebrandAdapter(final Context context, final CategoryHelper<CatebrandItem.ItemBrand> helper) {
		super(context);
		mHelper = helper;
		map_position = new HashMap<String, Integer>();
	}

	/**
	 * Groups the brands by initial into rows of at most three.
	 */
	public void setup(final List<CatebrandItem.ItemBrand> list) {
		final List<BrandWrapper> datas = new ArrayList<BrandWrapper>();
		BrandWrapper wrapper = null;
		// Expects the list sorted by initial. A row closes when it reaches three brands or when
		// the initial changes, so A,A,A,A,B yields rows [A,A,A], [A], [B]. An unsorted list splits
		// one initial across several rows.
		for (int i = 0; i < list.size(); i++) {
			final CatebrandItem.ItemBrand item = list.get(i);
			// A null wrapper means the previous row was just closed full, so a new row starts with
			// this brand's initial.
			if (wrapper == null) {
				wrapper = new CatebrandAdapter.BrandWrapper();
				wrapper.initial = item.initial;
			}
			if (TextUtils.equals(wrapper.initial, item.initial)) {
				wrapper.mList.add(item);
				if (wrapper.mList.size() == 3) {
					datas.add(wrapper);
					wrapper = null;
				}
			} else {
				datas.add(wrapper);
				wrapper = new CatebrandAdapter.BrandWrapper();
				wrapper.initial = item.initial;
				wrapper.mList.add(item);
			}
		}
		// Keeps the last partial row. An empty input adds nothing and swaps in an empty list.
		if (wrapper != null) {
			datas.add(wrapper);
		}
		swapList(datas);
	}

	@Override
	public View getHeaderView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_list_brand_head, parent, false);
			final TextView tv_info = (TextView) convertView.findViewById(R.id.ordinary_text);
			convertView.setTag(tv_info);
		}
		final CatebrandAdapter.BrandWrapper item = getItem(position);
		final TextView info = (TextView) convertView.getTag();
		info.setText(item.initial);
		return convertView;
	}

	@Override
	public long getHeaderId(final int position) {
		// Rows with the same initial return the same id, the initial's hashCode, so the sticky
		// list shares one header among them. A missing item or an empty initial gets id 0.
		long headerId = 0;
		final CatebrandAdapter.BrandWrapper item = getItem(position);
		if ((item != null) && !TextUtils.isEmpty(item.initial)) {
			if (!map_position.containsKey(item.initial)) {
				map_position.put(item.initial.toUpperCase(), position);
			}
			headerId = item.initial.hashCode();
		}
		return headerId;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.adapter_category_brand, parent, false);
			final ViewHolder holder = new ViewHolder(convertView, mClick);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final BrandWrapper wrapper = getItem(position);
		operateLine(wrapper, position, holder.mLine);
		int i = 0;
		for (; i < wrapper.mList.size(); i++) {
			final CatebrandItem.ItemBrand item = wrapper.mList.get(i);
			operateLayout(holder.mLayouts.get(i), item);
			ImageUtils.displayWithResource(item.brand_pic, holder.mImages.get(i), R.drawable.category_brand_default);
			holder.mTexts.get(i).setText(item.name);
		}
		// Recycled views may still show tiles from an earlier, fuller row, so the unused slots are
		// hidden here. INVISIBLE keeps their space in the layout.
		for (i = wrapper.mList.size(); i < 3; i++) {
			holder.mLayouts.get(i).setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Shows the divider when the next row shares this row's initial, or when this is the last row.
	 * It hides the divider on the row just before a new initial's header.
	 */
	private void operateLine(final BrandWrapper wrapper, final int position, final View line) {
		if ((position + 1) >= getCount()) {
			line.setVisibility(View.VISIBLE);
		} else {
			final BrandWrapper next = getItem(position + 1);
			if (TextUtils.equals(wrapper.initial, next.initial)) {
				line.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.GONE);
			}
		}
	}

	private void operateLayout(final SquareFrameLayout layout, final CatebrandItem.ItemBrand item) {
		layout.setVisibility(View.VISIBLE);
		layout.setTag(item);
	}

	/**
	 * One listener serves every tile. It does nothing for a tile with no brand tag or when the
	 * adapter has no helper.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(final View view) {
			NBSEventTrace.onClickEvent(view);
			final CatebrandItem.ItemBrand item = (CatebrandItem.ItemBrand) view.getTag();
			if ((CatebrandAdapter.this.mHelper != null) && (item != null)) {
				CatebrandAdapter.this.mHelper.onIntentOpen(item);
			}
		}
	};

	@Override
	public Object[] getSections() {
		return adapterData;
	}

	@Override
	public int getPositionForSection(final int sectionIndex) {
		for (int index = 0; index < getCount(); index++) {
			final BrandWrapper item = getItem(index);
			if (adapterData[sectionIndex].equals(item.initial)) {
				return index + 1;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(final int position) {
		final BrandWrapper item = getItem(position);

		for (int i = 0; i < adapterData.length; i++) {
			if (adapterData[i].equals(item.initial)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Caches the divider and the three tile, image and label views. List index 0, 1 and 2 is left,
	 * centre and right.
	 */
	private static class ViewHolder {

		public View mLine;

		public List<SquareFrameLayout> mLayouts;

		public List<ImageView> mImages;

		public List<TextView> mTexts;

		public ViewHolder(final View itemView, final View.OnClickListener clickListener) {
			mLine = itemView.findViewById(R.id.category_brand_line);
			mLayouts = new ArrayList<SquareFrameLayout>();
			final SquareFrameLayout mLeft = (SquareFrameLayout) itemView.findViewById(R.id.category_brand_layout_f);
			mLeft.setOnClickListener(clickListener);
			mLayouts.add(mLeft);
			final SquareFrameLayout mCenter = (SquareFrameLayout) itemView.findViewById(R.id.category_brand_layout_s);
			mCenter.setOnClickListener(clickListener);
			mLayouts.add(mCenter);
			final SquareFrameLayout mRight = (SquareFrameLayout) itemView.findViewById(R.id.category_brand_layout_t);
			mRight.setOnClickListener(clickListener);
			mLayouts.add(mRight);
			mImages = new ArrayList<ImageView>();
			mImages.add((ImageView) itemView.findViewById(R.id.category_brand_image_f));
			mImages.add((ImageView) itemView.findViewById(R.id.category_brand_image_s));
			mImages.add((ImageView) itemView.findViewById(R.id.category_brand_image_t));
			mTexts = new ArrayList<TextView>();
			mTexts.add((TextView) itemView.findViewById(R.id.category_brand_text_f));
			mTexts.add((TextView) itemView.findViewById(R.id.category_brand_text_s));
			mTexts.add((TextView) itemView.findViewById(R.id.category_brand_text_t));
		}

	}

	public static class BrandWrapper {

		public String initial;

		public List<CatebrandItem.ItemBrand> mList;

		{
			mList = new ArrayList<CatebrandItem.ItemBrand>();
		}

	}

}
