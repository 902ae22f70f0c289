/*
 * Pages prebuilt goods list fragments and titles each page with the name of the group at the same
 * position.
 */
package com.zalvidor.activity.home.v2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalvidor.activity.home.v2.fragment.HomeGoodsListFragment;
import com.zalvidor.model.home.Group.HomeGroups.HomeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * One goods list page per home group; the group names are the tab titles.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<HomeGoodsListFragment> fragments;
    private List<HomeGroup> groups;

    /**
     * fragments and groups are parallel lists; the page count comes from fragments, so groups
     * needs an entry for every fragment index.
     */
    public HomeFragmentPagerAdapter(FragmentManager fm, ArrayList<HomeGoodsListFragment> fragments, List<HomeGroup> groups) {
        super(fm);
        this.fragments = fragments;
        this.groups = groups;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the fragment the caller built rather than creating a new one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return groups.get(position).Name;
    }
}
