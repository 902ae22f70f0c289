/*
 * Builds a home-page header view that inflates view_home_header as its single child. It puts a new
 * HomeHeaderFragment into home_header_container through the given fragment's child
 * FragmentManager, and exposes that fragment through the getter. Because commit() is asynchronous,
 * the fragment's views attach later, once the container is in this view's hierarchy.
 */
package com.zalvidor.activity.home;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvidor.activity.R;
import com.zalvidor.component.fragment.BaseFragment;

/**
 * 首页头部
 */
public class HomeHeaderView extends LinearLayout {

    private HomeHeaderFragment homeHeaderFragment;
    private View rootView;

    public HomeHeaderView(BaseFragment baseFragment) {
        super(baseFragment.getActivity());
        // 获得容器的根目录对象
        rootView = LayoutInflater.from(baseFragment.getActivity()).inflate(R.layout.view_home_header, this, false);
        // 获得Fragment的管理器对象(要注意使用的是当前Fragment中的嵌套Fragment的管理器，使用getChildFragmentManager)
        FragmentManager fragmentManager = baseFragment.getChildFragmentManager();
        // 实例化首页头部页面
        homeHeaderFragment = new HomeHeaderFragment();
        // 替换
        fragmentManager.beginTransaction().replace(R.id.home_header_container, homeHeaderFragment).commit();
        addView(rootView);
    }

    public HomeHeaderFragment getHomeHeadFragment() {
        return homeHeaderFragment;
    }

}
