/*
 * Wraps a CoordinatorLayout in the pull-to-refresh library, scrolling vertically and using
 * AnimatorLayout for its loading layouts. A pull may start at either end whenever this view is
 * enabled, without checking the scroll position of the content.
 */
package com.zalvidor.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PtrCoordinatorLayout extends PullToRefreshBase<CoordinatorLayout> {
    private static final String TAG = "PtrCoordinatorLayout";

    public PtrCoordinatorLayout(Context context) {
        super(context);
    }

    public PtrCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrCoordinatorLayout(Context context, Mode mode) {
        super(context, mode);
    }

    public PtrCoordinatorLayout(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected CoordinatorLayout createRefreshableView(Context context, AttributeSet attrs) {
        return new CoordinatorLayout(context, attrs) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // The result of super is ignored and the event is always reported as consumed, so
                // the inner layout keeps receiving the rest of each gesture after ACTION_DOWN.
                if (!super.onTouchEvent(event)) {
                }
                return true;
            }

        };
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        // Passes the fixed VERTICAL direction to the header.
        return new AnimatorLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Readiness depends only on isEnabled, so disabling the view turns off pulling at both
        // ends.
        return isEnabled();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isEnabled();
    }
}
