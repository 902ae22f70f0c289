/*
 * Base for home fragments that hold an optional OnLoadingListener, through which a subclass
 * reports whether it is loading and whether refresh should be enabled.
 */
package com.zalvidor.activity.home.v3;

import com.zalvidor.component.fragment.BaseFragment;

public class HomeBaseFragment extends BaseFragment {

    protected OnLoadingListener onLoadingListener;

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

    public interface OnLoadingListener {
        void onLoadingState(boolean isLoading);
        void onEnableRefresh(boolean isEnable);
    }
}
