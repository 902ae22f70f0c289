/*
 * Builds the advert block shown above the brand list: a "more" link plus a vertical container
 * filled with rows of two advert images. onCreateView must run first, because it stores the
 * inflater, helper and container that onRefresh and isEmpty use. Taps go to the CategoryHelper
 * passed in: onIntentMore for the link, and onIntentOpen with the advert kept in the tapped
 * image's tag.
 */
package com.zalvidor.activity.category;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zalvidor.activity.R;
import com.zalvidor.util.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class CatebrandHeader {

	private LinearLayoutCompat mAdapter;

	private CBHeaderHelper mHelper;

	private LayoutInflater mInflater;

	public View onCreateView(final Context context, final CBHeaderHelper listener) {
		mHelper = listener;
		mInflater = LayoutInflater.from(context);
		final View contentView = mInflater.inflate(R.layout.content_category_brand, null);
		onInitView(contentView);
		return contentView;
	}

	private void onInitView(final View contentView) {
		final View.OnClickListener mClick = new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				NBSEventTrace.onClickEvent(view);
				if (CatebrandHeader.this.mHelper != null) {
					CatebrandHeader.this.mHelper.onIntentMore();
				}
			}
		};
		contentView.findViewById(R.id.ordinary_old).setOnClickListener(mClick);
		mAdapter = (LinearLayoutCompat) contentView.findViewById(R.id.ordinary_new);
	}

	public void onRefresh(final List<CatebrandPost.ItemBrandad> data) {
		// Each refresh rebuilds from scratch, so a shorter list leaves no stale rows.
		mAdapter.removeAllViews();
		int i = 0;
		// Pairs adverts as (0,1), (2,3) and so on. With five adverts this makes two full rows, and
		// the check below adds a third row holding only advert 4 on the left.
		for (; i < (data.size() / 2); i++) {
			final View line = mInflater.inflate(R.layout.adapter_brand_advert, mAdapter, false);
			final ImageView mLeft = (ImageView) line.findViewById(R.id.ordinary_left);
			final CatebrandPost.ItemBrandad iLeft = data.get(i * 2);
			ImageUtils.displayWithResource(iLeft.pic, mLeft, R.drawable.category_brand_default);
			mLeft.setTag(iLeft);
			mLeft.setOnClickListener(mImageClick);
			final ImageView mRight = (ImageView) line.findViewById(R.id.ordinary_right);
			final CatebrandPost.ItemBrandad iRight = data.get((i * 2) + 1);
			ImageUtils.displayWithResource(iRight.pic, mRight, R.drawable.category_brand_default);
			mRight.setTag(iRight);
			mRight.setOnClickListener(mImageClick);
			mAdapter.addView(line);
		}
		// The odd leftover row binds only the left image. Its right image gets no picture, tag or
		// listener.
		if ((data.size() % 2) != 0) {
			final View line = mInflater.inflate(R.layout.adapter_brand_advert, mAdapter, false);
			final ImageView mLeft = (ImageView) line.findViewById(R.id.ordinary_left);
			final CatebrandPost.ItemBrandad iLeft = data.get(data.size() - 1);
			ImageUtils.displayWithResource(iLeft.pic, mLeft, R.drawable.category_brand_default);
			mLeft.setTag(iLeft);
			mLeft.setOnClickListener(mImageClick);
			mAdapter.addView(line);
		}
	}

	/**
	 * Stays true until onRefresh has added at least one row. The fragment uses this to decide
	 * whether to load adverts and whether to show the empty view.
	 */
	public boolean isEmpty() {
		return mAdapter.getChildCount() == 0;
	}

	private View.OnClickListener mImageClick = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			NBSEventTrace.onClickEvent(view);
			final CatebrandPost.ItemBrandad item = (CatebrandPost.ItemBrandad) view.getTag();
			if ((CatebrandHeader.this.mHelper != null) && (item != null)) {
				CatebrandHeader.this.mHelper.onIntentOpen(item);
			}
		}
	};

	public interface CBHeaderHelper extends CategoryHelper<CatebrandPost.ItemBrandad> {

		void onIntentMore();

	}

}
