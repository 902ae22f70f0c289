/*
 * Builds a category page in which a TabLayout of titles drives a ViewPager whose pages come from a
 * ClassifyAdapter on the child fragment manager. onCreateView must run before onInitTitles,
 * because onInitTitles uses the indicator and adapter created there. onInitTitles rebuilds the
 * tabs from a list and then hands the same list to the adapter.
 */
package com.zalvidor.activity.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidor.activity.R;
import com.zalvidor.component.fragment.BaseFragment;

import java.util.List;

/**
 * 分类商品展示页面，包含Viewpager与TabStrip
 */
public class CatepageFragment extends BaseFragment {
    private ViewPager mPager;
    private TabLayout mIndicator;
    private ClassifyAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_category_page, container, false);
        mPager = (ViewPager) contentView.findViewById(R.id.ordinary_content);
        mAdapter = new ClassifyAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        mIndicator = (TabLayout) contentView.findViewById(R.id.ordinary_tip);

        // Unselected tabs are gray and the selected tab is red_light, the same colour as the
        // indicator bar.
        mIndicator.setTabTextColors(ContextCompat.getColor(getContext(), R.color.gray), ContextCompat.getColor(getContext(), R.color.red_light));
        mIndicator.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.red_light));
        mIndicator.setupWithViewPager(mPager);
        mIndicator.setTabsFromPagerAdapter(mAdapter);

        return contentView;
    }

    public ViewPager getPager() {
        return mPager;
    }

    /**
     * Clears the old tabs and adds one tab per entry, in list order, before the adapter receives
     * the list; a null list throws in the loop.
     */
    public void onInitTitles(List<ClassifyAdapter.ClassifyInfo> list) {
        mIndicator.removeAllTabs();
        for (ClassifyAdapter.ClassifyInfo i : list) {
            mIndicator.addTab(mIndicator.newTab().setText(i.mTitle));
        }
        mAdapter.setup(list);
    }
}
