/*
 * Adds pull-to-refresh to a WebViewEx, pulled vertically. A pull from the start is allowed at the
 * page top, and a pull from the end once the view reaches the bottom of its zoomed content.
 */
package com.zalvidor.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a {@link WebViewEx}.
 */
public class PtrWebView extends PullToRefreshBase<WebViewEx> {

    public PtrWebView(Context context) {
        super(context);
    }

    public PtrWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebViewEx createRefreshableView(Context context, AttributeSet attrs) {
        return new WebViewEx(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Content height is multiplied by the zoom scale and floored before comparing: 1000 × 1.5
        // = 1500 with a 600 px tall view needs scrollY of at least 900.
        float contentHeight = (float) Math.floor(getRefreshableView().getContentHeight() * getRefreshableView().getScale());
        return getRefreshableView().getScrollY() >= contentHeight - getRefreshableView().getHeight();
    }
}
