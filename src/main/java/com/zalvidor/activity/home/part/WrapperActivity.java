/*
 * Hosts one fragment chosen by the int extra EXTRA_ACTION. ACTION_VIDEO shows VideoSalesFragment
 * under the video tab title, and any other value shows an EmptyFragment.
 */
package com.zalvidor.activity.home.part;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvidor.activity.R;
import com.zalvidor.activity.home.EmptyFragment;
import com.zalvidor.component.activity.SingleFragmentActivity;
import com.zalvidor.component.fragment.BaseFragment;

/** 集合容器的Activity */
public class WrapperActivity extends SingleFragmentActivity {
	

    public static final int ACTION_VIDEO = 0x0012;

    public static final String EXTRA_ACTION = "WapperAction";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyHomeAsUpIndicator();
    }

    @Override
    protected Fragment createFragment() {
    	BaseFragment fragment = null;
        // When the extra is missing it defaults to 0, which does not equal ACTION_VIDEO, so an
        // intent without the extra falls through to EmptyFragment and the title is left unchanged.
        switch (getIntent().getIntExtra(EXTRA_ACTION, 0)) {
            case ACTION_VIDEO:
                setTitle(R.string.main_tab_video);
                fragment = new VideoSalesFragment();
                break;
            default:
                fragment = new EmptyFragment();
                break;
        }
        return fragment;
    }
}
