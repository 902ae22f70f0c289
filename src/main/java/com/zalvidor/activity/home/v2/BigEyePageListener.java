/*
 * Keeps a looping pager in step with its fragment: on each selection an edge index is mapped to
 * the inner page at the other end, the parent's updateLoopIndex schedules the jump, and the mapped
 * index is passed to the pager and to the indicator.
 */
package com.zalvidor.activity.home.v2;

import android.view.View;
import android.widget.RelativeLayout;

import com.zalvidor.activity.home.v2.fragment.HomeFragmentV2;
import com.zalvidor.widget.WrapViewPager;

import java.util.List;

public class BigEyePageListener extends LoopPageListener {
    private List<View> views;
    private WrapViewPager viewPager;
    private HomeFragmentV2 fragment;

    public BigEyePageListener(WrapViewPager viewPager, HomeFragmentV2 fragment, List<View> views, RelativeLayout layout) {
        super(viewPager, fragment, views, layout);
        this.fragment = fragment;
        this.viewPager = viewPager;
        this.views = views;
    }

    /**
     * Empty, so the parent's per-frame layout invalidation does not run for this pager.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With 5 views, selecting 4 gives 1 and selecting 0 gives 3, so updatePosition and
        // showIndicator never receive an edge index.
        if (position == views.size() - 1) {
            position = 1;
            updateLoopIndex(position);
        } else if (position == 0) {
            position = views.size() - 2;
            updateLoopIndex(position);
        }
        viewPager.updatePosition(position);
        fragment.showIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
