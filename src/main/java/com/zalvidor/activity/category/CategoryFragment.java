/*
 * Category screen with two ViewPager pages, the class list and the brand list, switched by two tab
 * labels or by swiping, plus a search entry that opens SearchActivity. The tab of the current page
 * is marked by disabling its label, and mLast holds that label so a switch can re-enable the
 * previous one. Tab clicks and page selection both end in onChangeView, so either way the label
 * stays in step with the page.
 */
package com.zalvidor.activity.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.portion.search.SearchActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.widget.adapter.SimpleFragmentPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CategoryFragment extends BaseFragment {
    private static final String TAB_CLASS = "category_class";
    private static final String TAB_BRAND = "category_brand";

    private ViewPager mPager;
    /**
     * Label currently disabled; null until the first onChangeView call.
     */
    private View mLast;

    private TextView mLeft, mRight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_category, container, false);
        onInitViews(layout);
        return layout;
    }

    private void onInitViews(View layout) {
        View.OnClickListener clicker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                int which = v.getId();
                if (which == R.id.ordinary_tip) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(intent);
                } else if (which == R.id.ordinary_left) {
                    onChangeTab(0);
                } else if (which == R.id.ordinary_right) {
                    onChangeTab(1);
                }
            }
        };
        layout.findViewById(R.id.ordinary_tip).setOnClickListener(clicker);

        mRight = (TextView) layout.findViewById(R.id.ordinary_right);
        mLeft = (TextView) layout.findViewById(R.id.ordinary_left);
        mRight.setOnClickListener(clicker);
        mLeft.setOnClickListener(clicker);

        // The left label is disabled before the pager exists, matching the pager's first page 0.
        onChangeView(mLeft);

        mPager = (ViewPager) layout.findViewById(R.id.ordinary_content);

        // The order of addFragment fixes the page indices: class list 0 (left label), brand list 1
        // (right label).
        SimpleFragmentPagerAdapter adapter =
                new SimpleFragmentPagerAdapter.Builder(getActivity(), getChildFragmentManager()).
                        addFragment(TAB_CLASS, CateclassFragment.class).
                        addFragment(TAB_BRAND, CatebrandFragment.class).build();
        mPager.setAdapter(adapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onChangeView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onChangeTab(int index) {
        // Tapping the tab already shown does nothing.
        if (mPager.getCurrentItem() != index) {
            mPager.setCurrentItem(index, true);
            // onPageSelected also calls onChangeView for this index; the second call does nothing
            // because mLast already is that label.
            onChangeView(index);
        }
    }

    /**
     * Indices other than 0 and 1 are ignored.
     */
    private void onChangeView(int index) {
        if (index == 0) {
            onChangeView(mLeft);
        } else if (index == 1) {
            onChangeView(mRight);
        }
    }

    private void onChangeView(View view) {
        // The first call only disables; later calls re-enable the previous label and disable the
        // new one, and the same label again changes nothing.
        if (mLast == null) {
            mLast = view;
            mLast.setEnabled(false);
        } else if (mLast != view) {
            mLast.setEnabled(true);
            mLast = view;
            mLast.setEnabled(false);
        }
    }

}
