/*
 * Reports whether a ViewGroup delays its children's pressed state, on any API level.
 */
package com.zalvidor.widget.util;

import android.os.Build;
import android.view.ViewGroup;

public class ViewGroupCompat {

	private static final String	TAG	= "ViewGroupCompat";

	public static boolean shouldDelayChildPressedState(ViewGroup viewGroup) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 4.0 
			return viewGroup.shouldDelayChildPressedState();
		}
		// Below API 14 the method does not exist, so true is returned.
		return true;
	}

}
