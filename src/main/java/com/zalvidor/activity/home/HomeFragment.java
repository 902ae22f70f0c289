package com.zalvidor.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvidor.component.fragment.BaseFragment;

/**
 * Home page root of an earlier generation; its view is the container of the snow animation.
 */
public class HomeFragment extends BaseFragment {
    private FrameLayout mSnowContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is a bare FrameLayout; the snow view is added into it and removed from it.
        mSnowContainer = new FrameLayout(inflater.getContext());
        return mSnowContainer;
    }

    /**
     * Called by the snow view when its play time is over.
     */
    public void removeSnowView() {
        // This does nothing before onCreateView. It empties the whole container, not just one
        // child.
        if (mSnowContainer != null) {
            mSnowContainer.removeAllViews();
        }
    }
}
