/*
 * Drives a looping ViewPager whose first and last views are edge pages: selecting either one
 * schedules a jump, without animation, to the inner page at the other end. While the pager
 * scrolls, the given layout is redrawn on every callback.
 */
package com.zalvidor.activity.home.v2;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvidor.component.fragment.BaseFragment;

import java.util.List;

public class LoopPageListener implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private BaseFragment fragment;
    private List<View> views;
    private RelativeLayout layout;

    public LoopPageListener(ViewPager viewPager, BaseFragment fragment, List<View> views, RelativeLayout layout) {
        this.viewPager = viewPager;
        this.fragment = fragment;
        this.views = views;
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // layout may be null, in which case scrolling redraws nothing extra.
        if (layout != null) {
            layout.invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // With 5 views, selecting 4 jumps to 1 and selecting 0 jumps to 3; any other position is
        // left alone.
        if (position == views.size() - 1) {
            updateLoopIndex(1);
        } else if (position == 0) {
            updateLoopIndex(views.size() - 2);
        }
    }

    /**
     * Waits 500 ms on a new thread, then posts setCurrentItem(position, false) to the UI thread;
     * false skips the scroll animation so the swap is not seen. Protected so subclasses can call
     * it with an index they have already mapped.
     */
    protected void updateLoopIndex(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // If the fragment has lost its activity during the wait, the jump is dropped.
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(position, false);
                        }
                    });
            }
        }).start();
    }
}
