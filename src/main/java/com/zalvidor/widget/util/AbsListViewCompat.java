/*
 * Scrolls a list to a position by the best call each platform level offers; below API 11 the
 * offset argument has no effect.
 */
package com.zalvidor.widget.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.AbsListView;

public class AbsListViewCompat {

	@SuppressLint("NewApi")
	public static void smoothScrollToPositionFromTop(AbsListView listView, int position, int offset) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) { // 2.2
			// Below API 8 the list jumps without animation.
			listView.setSelection(position);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // 3.0
			listView.smoothScrollToPosition(position);
		} else {
			listView.smoothScrollToPositionFromTop(position, offset);
		}
	}

}
