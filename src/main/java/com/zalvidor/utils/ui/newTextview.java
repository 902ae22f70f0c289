/*
 * A plain TextView subclass exposing only the constructor layout inflation calls.
 */
package com.zalvidor.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class newTextview extends TextView {

	public newTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
