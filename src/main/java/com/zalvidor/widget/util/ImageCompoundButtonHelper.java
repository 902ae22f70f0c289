/*
 * Draws a CompoundButton's android:button drawable itself instead of letting the button draw it.
 * The constructor reads and keeps that drawable, then gives the button a transparent one. draw
 * paints the kept drawable only when the caller invokes it with a canvas.
 */
package com.zalvidor.widget.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.zalvidor.widget.R;

public class ImageCompoundButtonHelper {

	@SuppressWarnings("unused")
	private static final String	TAG					= "ImageCompoundButtonHelper";

	private Drawable			mButtonDrawable;

	private CompoundButton		mButton;

	public ImageCompoundButtonHelper(Context context, AttributeSet attrs, CompoundButton button) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
		mButtonDrawable = a.getDrawable(R.styleable.CompoundButton_android_button);
		mButton = button;

		// Without this the button would also draw its own copy of the drawable at its usual spot.
		mButton.setButtonDrawable(android.R.color.transparent);
		a.recycle();
	}

	public void draw(Canvas canvas) {
		if (mButtonDrawable != null) {
			// Copying the button's drawable state makes the drawable show its checked, pressed or
			// focused look.
			mButtonDrawable.setState(mButton.getDrawableState());
			int verticalGravity = mButton.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			int drawableHeight = mButtonDrawable.getIntrinsicHeight();
			int drawableTop = 0;

			// Any vertical gravity other than bottom or center keeps the drawable at the top (0).
			// For center, a 48 px button and a 24 px drawable give a top of (48 - 24) / 2 = 12.
			switch (verticalGravity) {
			case Gravity.BOTTOM:
				drawableTop = mButton.getHeight() - drawableHeight;
				break;
			case Gravity.CENTER_VERTICAL:
				drawableTop = (mButton.getHeight() - drawableHeight) / 2;
				break;
			}

			int drawableWidth = mButtonDrawable.getIntrinsicWidth();
			// The drawable is always centered horizontally, whatever the horizontal gravity.
			int drawableLeft = (mButton.getWidth() - drawableWidth) / 2;
			mButtonDrawable.setBounds(drawableLeft, drawableTop, drawableLeft + drawableWidth, drawableTop
					+ drawableHeight);
			mButtonDrawable.draw(canvas);
		}
	}
}
