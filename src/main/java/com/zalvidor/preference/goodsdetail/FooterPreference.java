/*
 * Pads a footer row at the end of a ListView so that, when all items fit on screen, the footer
 * takes up the leftover height and sits at the bottom. On each bind it adds up the heights of the
 * visible rows, measures the footer against the list's size and puts the remaining gap into the
 * footer's top padding.
 */
package com.zalvidor.preference.goodsdetail;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.util.view.ViewHelper;

public class FooterPreference extends Preference {
    private static final String TAG = FooterPreference.class.getSimpleName();

    public FooterPreference(Context context) {
        super(context);
        init();
    }

    public FooterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FooterPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutResource(R.layout.gd_list_item_footer);

        setSelectable(false);
        setPersistent(false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The layout pads every side alike, so each bind starts again from its own top padding.
        view.setPadding(view.getPaddingLeft(), view.getPaddingBottom(), view.getPaddingRight(),
                view.getPaddingBottom());

        // The height logic runs only when the parent is a ListView; otherwise the padding set
        // above is kept.
        ViewParent parent = view.getParent();

        if (parent instanceof ListView) {
            ListView listView = (ListView) parent;
            int itemsHeight = 0;
            int firstVisiblePos = listView.getFirstVisiblePosition();
            int lastVisiblePos = listView.getLastVisiblePosition();

            // only sum up the item heights while the first item is displayed
            if (firstVisiblePos == 0) {
                // Walks child indexes 0 through lastVisiblePos. These match adapter positions only
                // because the first visible position is 0.
                for (int i = 0; i <= lastVisiblePos; i++) {
                    View childView = listView.getChildAt(i);

                    itemsHeight += childView.getHeight();
                }
            }

            // measure the given view
            int listViewWidth = listView.getWidth();
            int listViewHeight = listView.getHeight();

            // When the first item is scrolled out of view, itemsHeight stays 0 and the gap is the
            // full list height. Example: a 1000 px list with 700 px of rows leaves a 300 px gap,
            // so a footer measuring 120 px gets a top padding of 180.
            if(itemsHeight < listViewHeight) {
                int paddingTop = listViewHeight - itemsHeight;
                int parentWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listViewWidth,
                        View.MeasureSpec.EXACTLY);
                int parentHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(listViewHeight,
                        View.MeasureSpec.EXACTLY);

                ViewHelper.measureChild(listView, view, parentWidthMeasureSpec, parentHeightMeasureSpec);

                int viewMeasuredHeight = view.getMeasuredHeight();

                // If the footer is already at least as tall as the gap, its padding is left
                // unchanged.
                if (viewMeasuredHeight < paddingTop) {
                    view.setPadding(view.getPaddingLeft(),
                            paddingTop - viewMeasuredHeight,
                            view.getPaddingRight(),
                            view.getPaddingBottom());
                }
            }
        }
    }
}
