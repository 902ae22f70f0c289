/*
 * Tabs are built with newTab, filled through Tab's chained setters and passed to addTab. That call
 * registers fragment tabs with the tab host, wires the view's click and adds the view as an
 * equal-width cell. A click goes to the listener first and switches tabs only when the listener is
 * absent or returns false. setCurrentTabByTag keeps the views' selected state and the tab host's
 * current tab in step.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom navigation bar: one view per tab, laid out in a row. Tabs with a fragment class are
 * also added to the FragmentTabHost, which swaps the fragments; a tab without one only reports
 * its click.
 */
public class FragmentNavigationLayout extends LinearLayout {

    public interface OnNavigationClickListener {
        /**
         * @return true when the click is handled and the current tab must not change
         */
        boolean onNavigationClick(String tag);
    }

    public class Tab {
        private final String mTag;
        private View mView;
        private Class<?> mFragmentClass;
        private Bundle mFragmentArgs;

        /**
         * Private, so tabs come only from newTab.
         */
        private Tab(String tag) {
            mTag = tag;
        }

        public Tab setView(View view) {
            mView = view;
            return this;
        }

        public Tab setFragmentClass(Class<?> fragmentClass) {
            mFragmentClass = fragmentClass;
            return this;
        }

        public Tab setFragmentArgs(Bundle args) {
            mFragmentArgs = args;
            return this;
        }

        public String getTag() {
            return mTag;
        }
    }

    private final List<Tab> mTabs = new ArrayList<Tab>();
    /**
     * Must be set before addTab, setOnTabChangeListener or a switch to a fragment tab, since those
     * calls dereference it.
     */
    private FragmentTabHost mTabHost;
    private OnNavigationClickListener mOnNavigationClickListener;

    public FragmentNavigationLayout(Context context) {
        super(context);
    }

    public FragmentNavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabHost(FragmentTabHost tabHost) {
        mTabHost = tabHost;
    }

    public void setOnNavigationClickListener(OnNavigationClickListener listener) {
        mOnNavigationClickListener = listener;
    }

    public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
        mTabHost.setOnTabChangedListener(listener);
    }

    public Tab newTab(String tag) {
        return new Tab(tag);
    }

    public void addTab(final Tab tab) {
        mTabs.add(tab);
        if (tab.mFragmentClass != null) {
            // The tag doubles as the tab host's own indicator text; the clickable item in this bar
            // is mView.
            mTabHost.addTab(mTabHost.newTabSpec(tab.mTag).setIndicator(tab.mTag), tab.mFragmentClass, tab.mFragmentArgs);
        }
        // mView must be set before addTab, since it is used here directly.
        tab.mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnNavigationClickListener == null || !mOnNavigationClickListener.onNavigationClick(tab.mTag)) {
                    setCurrentTabByTag(tab.mTag);
                }
            }
        });
        // Zero width with weight 1 gives each tab view an equal share of the row.
        addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Only the first added tab is marked selected here; the tab host's current tab is not
        // switched.
        if (mTabs.size() == 1) {
            tab.mView.setSelected(true);
        }
    }

    public void setCurrentTab(int index) {
        // An index outside the added tabs throws IndexOutOfBoundsException from the list.
        setCurrentTabByTag(mTabs.get(index).mTag);
    }

    public void setCurrentTabByTag(String tag) {
        // An unknown tag matches nothing and changes nothing.
        for (Tab tab : mTabs) {
            if (tab.mTag.equals(tag)) {
                // A tab without a fragment class changes only the selected state and leaves the
                // tab host's current fragment as it was.
                if (tab.mFragmentClass != null) {
                    mTabHost.setCurrentTabByTag(tag);
                }
                for (Tab other : mTabs) {
                    other.mView.setSelected(other == tab);
                }
                return;
            }
        }
    }
}
