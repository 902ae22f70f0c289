/*
 * Hosts the favorites screen. The single-fragment base supplies the frame and CollectFragment
 * supplies the content, with an up indicator applied after the base setup runs.
 */
package com.zalvidor.activity.portion.collect;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvidor.component.activity.SingleFragmentActivity;

/**
 * 我的收藏
 */
public class CollectActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyHomeAsUpIndicator();
    }

    @Override
    protected Fragment createFragment() {
        return new CollectFragment();
    }
}
