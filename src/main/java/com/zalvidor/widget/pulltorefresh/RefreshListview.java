/*
 * PullToRefreshListView whose loading layouts are AnimatorLayout instances that start out
 * invisible.
 */
package com.zalvidor.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class RefreshListview extends PullToRefreshListView {

    public RefreshListview(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public RefreshListview(Context context, Mode mode) {
        super(context, mode);
    }

    public RefreshListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListview(Context context) {
        super(context);
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = new AnimatorLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        // The layout starts out hidden; PtrCoordinatorLayout creates the same header without this
        // step.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

}
