/*
 * Adds pull-to-refresh to a StickyListHeadersListView, allowing a pull only from the top and never
 * from the bottom. The parent class obtains the inner list through createRefreshableView, which
 * also keeps it in mSticky for getSticky, addHeader and the readiness check. A header passed to
 * addHeader becomes the view whose position decides whether the list counts as scrolled to its
 * top. Loading indicators are AnimatorLayout instances created invisible, and any saved state is
 * withheld from the parent on restore.
 */
package com.zalvidor.activity.category;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.zalvidor.widget.pulltorefresh.AnimatorLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CatebrandRefreshView extends PullToRefreshBase<StickyListHeadersListView> {
    private StickyListHeadersListView mSticky;

    /**
     * Header given to addHeader; when set, its top rather than the first child's top decides
     * whether a pull may start.
     */
    private View mListHeader;

    public CatebrandRefreshView(Context context) {
        super(context);
    }

    public CatebrandRefreshView(Context context, Mode mode) {
        super(context, mode);
    }

    @SuppressWarnings("unused")
    public CatebrandRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatebrandRefreshView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    public StickyListHeadersListView getSticky() {
        return mSticky;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The parent receives null instead of the saved state, so what was saved is not passed on.
        super.onRestoreInstanceState(null);
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
        // mSticky stays null until the parent class calls this, so getSticky and addHeader depend
        // on it having run.
        mSticky = new StickyListHeadersListView(context, attrs);
        return mSticky;
    }

    /**
     * Passing null only clears the remembered header; a header view added earlier stays in the
     * list.
     */
    public void addHeader(View view) {
        mListHeader = view;
        if (mListHeader != null) {
            mSticky.addHeaderView(mListHeader);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        // an absent or empty list is always ready to be pulled
        boolean flag = true;
        ListView mList = mSticky.getWrappedList();
        if (mList != null) {
            Adapter adapter = mList.getAdapter();
            if (adapter != null && !adapter.isEmpty()) {
                // A first visible position of 0 or 1 counts as near the top; with position 3, for
                // example, the result is false.
                if (mList.getFirstVisiblePosition() <= 1) {
                    if (mListHeader != null) {
                        // Ready only when the header has not scrolled above the list's top, e.g.
                        // header top 0 and list top 0 gives true, header top -20 gives false.
                        flag = mListHeader.getTop() >= mList.getTop();
                    } else {
                        View view = mList.getChildAt(0);
                        if (view != null) {
                            flag = view.getTop() >= mList.getTop();
                        } else {
                            // No child laid out yet, so the list is treated as not ready.
                            flag = false;
                        }
                    }
                } else {
                    flag = false;
                }
            }
        }
        return flag;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode,
                                                TypedArray attrs) {
        LoadingLayout layout = new AnimatorLayout(context, mode,
                getPullToRefreshScrollDirection(), attrs);
        // Created hidden.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

}
