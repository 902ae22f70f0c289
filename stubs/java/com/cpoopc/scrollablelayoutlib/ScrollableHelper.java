// Stand-in for the ScrollableLayout library's helper: knows the inner scrollable view and whether it is at its top.
package com.cpoopc.scrollablelayoutlib;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ScrollableHelper {

    private ScrollableContainer mCurrentScrollableContainer;

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentScrollableContainer = container;
    }

    boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        return view == null || !ViewCompat.canScrollVertically(view, -1);
    }
}
