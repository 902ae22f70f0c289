/*
 * Callback receiving the acted-on view, an action code and a position.
 */
package com.zalvidor.widget;

import android.view.View;

public interface OnItemActionListener {
	public void onItemAction(View v, int action, int position);
}
