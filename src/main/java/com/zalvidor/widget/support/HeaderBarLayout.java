/*
 * A LinearLayoutCompat that a CoordinatorLayout pairs with its nested Behavior by default, through
 * the DefaultBehavior annotation. Both nested Behavior classes override nothing, so they keep the
 * base CoordinatorLayout.Behavior defaults. The three constructors only pass their arguments to
 * the superclass.
 */
package com.zalvidor.widget.support;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;

@CoordinatorLayout.DefaultBehavior(HeaderBarLayout.Behavior.class)
public class HeaderBarLayout extends LinearLayoutCompat {

	private static final String	TAG	= "HeaderBarLayout";

	public HeaderBarLayout(Context context) {
		super(context);
	}

	public HeaderBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static class ScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {

	}

	/**
	 * Bound to every HeaderBarLayout placed in a CoordinatorLayout without an explicit behavior,
	 * through the class annotation above.
	 */
	public static class Behavior extends CoordinatorLayout.Behavior<HeaderBarLayout> {

	}
}
