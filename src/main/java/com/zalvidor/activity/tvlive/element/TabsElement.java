/*
 * A list element with two tabs whose current tag, "recommended" or "hot_sales", is kept in
 * mCurrentTab and survives view rebuilds. bindView selects that tab with the listener detached, so
 * a tab set by code is never reported as a change. Only a user's switch to a different tab updates
 * mCurrentTab and reaches the outer listener.
 */
package com.zalvidor.activity.tvlive.element;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.zalvidor.activity.R;
import com.zalvidor.widget.adapter.AdapterElement;

/**
 * 新品推荐 / 热卖商品 两个标签；当前标签是 "recommended" 或 "hot_sales"。
 */
public class TabsElement extends AdapterElement {

    private static final String TAB_RECOMMENDED = "recommended";
    private static final String TAB_HOT_SALES = "hot_sales";

    private String mCurrentTab = TAB_RECOMMENDED;
    private TabHost.OnTabChangeListener mOnTabChangeListener;

    public TabsElement(Context context) {
        super(context);
    }

    @Override
    protected View newView(ViewGroup parent) {
        TabHost tabHost = (TabHost) inflate(R.layout.tvlive_tab_item, parent, false);
        // setup must run before addTab when the TabHost is not hosted by a TabActivity.
        tabHost.setup();
        TabHost.TabContentFactory emptyContent = new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // Each tab needs content, so an empty view fills that need; the element shows only
                // the tab strip.
                return new View(getContext());
            }
        };
        tabHost.addTab(tabHost.newTabSpec(TAB_RECOMMENDED)
                .setIndicator(getContext().getString(R.string.tvlive_tab_recommended)).setContent(emptyContent));
        tabHost.addTab(tabHost.newTabSpec(TAB_HOT_SALES)
                .setIndicator(getContext().getString(R.string.tvlive_tab_hot_sales)).setContent(emptyContent));
        return tabHost;
    }

    @Override
    protected void bindView(View view) {
        TabHost tabHost = (TabHost) view;
        // Detached while setting the tab by code, so that bind does not report a change.
        tabHost.setOnTabChangedListener(null);
        tabHost.setCurrentTabByTag(mCurrentTab);
        tabHost.setOnTabChangedListener(mTabChangeListener);
    }

    public String getCurrentTab() {
        return mCurrentTab;
    }

    public void setOnTabChangeListener(TabHost.OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    private final TabHost.OnTabChangeListener mTabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // Repeated ids are dropped, so the outer listener sees only real switches.
            if (!tabId.equals(mCurrentTab)) {
                mCurrentTab = tabId;
                if (mOnTabChangeListener != null) {
                    mOnTabChangeListener.onTabChanged(tabId);
                }
            }
        }
    };
}
