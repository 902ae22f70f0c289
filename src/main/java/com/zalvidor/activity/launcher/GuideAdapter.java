/*
 * Pages three fixed drawables. A new full-size ImageView is built for a page when the pager asks
 * for it and removed when the page is dropped.
 */
package com.zalvidor.activity.launcher;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvidor.activity.R;

/**
 * Guide pages shown on the first run of a version: one full-screen picture per page.
 */
public class GuideAdapter extends PagerAdapter {

    /**
     * Array order is page order, and the array length is the page count.
     */
    private static final int[] PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    private final WelcomeActivity mActivity;

    public GuideAdapter(WelcomeActivity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The ImageView itself is the key that instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(mActivity);
        // Center crop fills the whole page and cuts off any overflow instead of leaving bars.
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.setImageResource(PAGES[position]);
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
