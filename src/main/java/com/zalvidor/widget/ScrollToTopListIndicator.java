/*
 * Shows or hides a scroll-to-top indicator based on an AbsListView's scroll position, comparing
 * the first visible item index against a threshold on each onScroll call.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public class ScrollToTopListIndicator extends ScrollToTopView<AbsListView> {

    private static final int DEFAULT_WILL_SHOW_POSITION = 5;

    public int mWillShowPosition = DEFAULT_WILL_SHOW_POSITION;

    public ScrollToTopListIndicator(Context context) {
        super(context);
    }

    public ScrollToTopListIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollToTopListIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScroll(AbsListView view) {
        // The test is strictly greater: with the default of 5, the indicator shows once item 6 is
        // the first visible one and hides again at 5 or below.
        if (view.getFirstVisiblePosition() > mWillShowPosition) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Takes effect on the next onScroll call, since nothing is re-evaluated here.
     */
    public void setmWillShowPosition(int willShowPosition) {
        this.mWillShowPosition = willShowPosition;
    }
}
