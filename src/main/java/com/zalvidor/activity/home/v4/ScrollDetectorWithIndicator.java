/*
 * Shows and hides a scroll-to-top control for a list: it hides when a touch scroll begins and
 * whenever the first visible item is at index 0 or 1. When scrolling stops, the list is passed to
 * the control's onScroll so it can decide itself; flings change nothing.
 */
package com.zalvidor.activity.home.v4;

import android.widget.AbsListView;

import com.zalvidor.widget.ScrollToTopView;

public class ScrollDetectorWithIndicator implements AbsListView.OnScrollListener {

    private ScrollToTopView<AbsListView> mScrollToTopView;

    public ScrollDetectorWithIndicator(ScrollToTopView<AbsListView> scrollToTopView) {
        mScrollToTopView = scrollToTopView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                if (mScrollToTopView != null) {
                    mScrollToTopView.onScroll(view);
                }
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (mScrollToTopView != null) {
                    mScrollToTopView.hide();
                }
                break;
            case SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem <= 1) {
            if (mScrollToTopView != null) {
                mScrollToTopView.hide();
            }
        }
    }
}
