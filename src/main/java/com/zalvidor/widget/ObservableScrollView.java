/*
 * Adds nothing to HorizontalScrollView; the three constructors forward to the superclass so it can
 * be built in code or inflated, with or without a default style.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller of the home header's group row.
 */
public class ObservableScrollView extends HorizontalScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
