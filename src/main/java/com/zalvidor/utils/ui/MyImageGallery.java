/*
 * Gallery subclass that only passes all three standard constructors through to Gallery, adding no
 * behavior of its own.
 */
package com.zalvidor.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class MyImageGallery extends Gallery {
	public MyImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public MyImageGallery(Context context) {
		super(context);
	}
}
