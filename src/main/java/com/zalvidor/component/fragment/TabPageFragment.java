/*
 * Builds a vertical layout in code, with fixed-mode tabs on top and a pager filling the rest. Once
 * the activity exists, it sets the pager's adapter from the subclass and lets the tabs mirror the
 * pages.
 */
package com.zalvidor.component.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pages from {@link #createPagerAdapter()} under a row of tabs titled by the adapter.
 */
public abstract class TabPageFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    protected abstract PagerAdapter createPagerAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mTabLayout = new TabLayout(getActivity());
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        root.addView(mTabLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mViewPager = new ViewPager(getActivity());
        // The pager needs a view id of its own for its adapter and saved state, so one is
        // generated at runtime.
        mViewPager.setId(View.generateViewId());
        // A height of 0 with weight 1 makes the pager take all the height the tabs leave.
        root.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must be set before setupWithViewPager, because the tabs are built from the
        // adapter's pages and their titles.
        mViewPager.setAdapter(createPagerAdapter());
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
