package com.zalvidor.component.util;

import com.zalvidor.component.fragment.BaseFragment;

public class FragmentCompat {

    private static final String TAG = "FragmentCompat";

    /**
     * Whether should or not handle UI in the fragment.
     * @param fragment
     * @return
     */
    public static boolean allowHandleUI(BaseFragment fragment) {
        // True only while the fragment is added and not detached.
        return fragment.isAdded() && !fragment.isDetached();
    }
}
