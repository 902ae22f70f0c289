/*
 * Keeps the home scroll layout tied to the visible goods page. On each page selection it points
 * the layout's scroll helper at that page's list fragment and asks the home fragment to recolor
 * the tab text.
 */
package com.zalvidor.activity.home.v2;

import android.support.v4.view.ViewPager;

import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.zalvidor.activity.home.v2.fragment.HomeFragmentV2;
import com.zalvidor.activity.home.v2.fragment.HomeGoodsListFragment;

import java.util.ArrayList;

/**
 * Makes the selected goods list the scroll container of the home layout and highlights its tab.
 */
public class HomeGoodsPageListener implements ViewPager.OnPageChangeListener {
    private ScrollableLayout scrollLayout;
    private ArrayList<HomeGoodsListFragment> fragments;
    private HomeFragmentV2 fragment;

    public HomeGoodsPageListener(ScrollableLayout scrollLayout, ArrayList<HomeGoodsListFragment> fragments, HomeFragmentV2 fragment) {
        this.scrollLayout = scrollLayout;
        this.fragments = fragments;
        this.fragment = fragment;
    }

    /**
     * Scroll progress and scroll state are not used; only the selection matters.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position indexes fragments directly, so that list must be in page order.
        scrollLayout.getHelper().setCurrentScrollableContainer(fragments.get(position));
        fragment.setSelectTextColor(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
