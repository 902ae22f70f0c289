/*
 * Feeds a ViewPager from a list of prebuilt fragments paired with tab titles; setup replaces the
 * whole list and refreshes the pager.
 */
package com.zalvidor.activity.category;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends FragmentPagerAdapter {

    private List<ClassifyInfo> mInfos = new ArrayList<ClassifyInfo>();

    public ClassifyAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A null or empty list leaves the adapter empty. Entries are copied into mInfos, so later
     * changes to the caller's list are not seen.
     */
    public void setup(List<ClassifyInfo> list) {
        mInfos.clear();
        if (list != null && !list.isEmpty()) {
            mInfos.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mInfos.get(position).mTitle;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the stored instance rather than creating one; FragmentPagerAdapter calls this
        // only when no fragment for that position is attached yet.
        return mInfos.get(i).mFragment;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    public static class ClassifyInfo {
        public Fragment mFragment;
        public String mTitle;

        public ClassifyInfo(Fragment fragment, String title) {
            mFragment = fragment;
            mTitle = title;
        }
    }
}
