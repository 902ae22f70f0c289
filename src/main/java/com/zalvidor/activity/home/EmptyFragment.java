/*
 * A BaseFragment subclass that adds no behavior of its own, only a TAG constant.
 */
package com.zalvidor.activity.home;

import com.zalvidor.component.fragment.BaseFragment;

public class EmptyFragment extends BaseFragment {

    private static final String TAG = EmptyFragment.class.getSimpleName();
}
