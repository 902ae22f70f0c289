/*
 * ImageButton subclass with only the XML inflation constructor and no added behavior.
 */
package com.zalvidor.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MyImageButton extends ImageButton {
	
	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
