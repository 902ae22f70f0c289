/*
 * Scrolls a RecyclerView to an adapter position. With force set and a LinearLayoutManager, it
 * picks a strategy from where the target sits against the visible range. Positions above go
 * through scrollToPosition. Positions below reset the adapter first. Visible ones are moved by a
 * pixel scrollBy so their leading edge meets the padding edge.
 */
package com.zalvidor.widget.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewCompat {

	private static final String	TAG	= "RecyclerViewCompat";

	public static void scrollToPosition(RecyclerView recyclerView, int position) {
		scrollToPosition(recyclerView, position, false);
	}

	public static void scrollToPosition(RecyclerView recyclerView, int position, boolean force) {
		if (force) {
			RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
			if (layoutManager instanceof LinearLayoutManager) {
				LinearLayoutManager llm = (LinearLayoutManager) layoutManager;

				final int fvi = llm.findFirstVisibleItemPosition();
				final int lvi = llm.findLastVisibleItemPosition();
				if (position < fvi) {

					recyclerView.scrollToPosition(position);

				} else if (position > lvi) {

					// Passing the current adapter back to setAdapter makes the RecyclerView drop
					// its laid-out children before the scroll runs.
					recyclerView.setAdapter(recyclerView.getAdapter());
					recyclerView.scrollToPosition(position);

				} else {

					// Target is visible, so it has a view and can be aligned exactly: with top
					// padding 16 and the child top at 300, scrollBy(0, 284) moves it to the padded
					// top.
					final View childView = llm.findViewByPosition(position);
					final int orientation = llm.getOrientation();
					switch (orientation) {
					case LinearLayoutManager.HORIZONTAL:
						int childLeft = childView.getLeft();
						int paddingLeft = recyclerView.getPaddingLeft();
						recyclerView.scrollBy(childLeft - paddingLeft, 0);
						break;
					case LinearLayoutManager.VERTICAL:
						int childTop = childView.getTop();
						int paddingTop = recyclerView.getPaddingTop();
						recyclerView.scrollBy(0, childTop - paddingTop);
						break;
					}

				}
			} else {
				recyclerView.scrollToPosition(position);
			}
		} else {
			recyclerView.scrollToPosition(position);
		}
	}

}
