/*
 * Keeps tab views in order. On each HomeViewEvent delivered by an Otto bus, it replaces the image
 * in each view's ordinary_image with a selected/unselected pair built from the tab at the same
 * index.
 */
package com.zalvidor.activity.home.plus;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zalvidor.activity.R;
import com.zalvidor.event.HomeViewEvent;
import com.zalvidor.model.home.HomeNewTab;
import com.zalvidor.util.ListUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPlus {

    public ArrayList<View> mViews = new ArrayList<>();

    public void add(View v) {
        this.mViews.add(v);
    }

    public void clear() {
        this.mViews.clear();
    }

    @Subscribe
    public void onViewChange(HomeViewEvent event) {
        if (ListUtils.isEmpty(event.homeNewTabs)) return;

        List<HomeNewTab> list = event.homeNewTabs;

        // Views and tabs pair by index; extra views or tabs are left alone, and a tab missing
        // either bitmap keeps its old image.
        for (int i = 0; i < mViews.size(); i++) {
            if (i < list.size()) {
                HomeNewTab item = event.homeNewTabs.get(i);
                if (item.onBitmap == null || item.offBitmap == null)
                    continue;

                ImageView iv_show = (ImageView) (mViews.get(i).findViewById(R.id.ordinary_image));
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(item.onBitmap));
                // The empty state set goes last because a StateListDrawable uses the first
                // matching state, and an empty set matches every state.
                drawable.addState(new int[]{}, new BitmapDrawable(item.offBitmap));
                iv_show.setImageDrawable(drawable);
            }
        }
    }
}
