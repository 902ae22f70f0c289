package com.zalvidor.activity.home.v2.adapter;

import android.view.View;

import java.util.List;

/**
 * The topic pager of the v2 home page: the same list-of-views pager as the big-eye banner.
 */
public class ZtAdapter extends BigEyeAdapter {

    /**
     * The views are shown exactly as given, with the same one-parent rule as the banner.
     */
    public ZtAdapter(List<View> views) {
        super(views);
    }
}
