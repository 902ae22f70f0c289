/*
 * Extends PreferenceCompat so that the row view is built only on the first onCreateView call and
 * reused afterwards. Each later bind therefore works on that same view object rather than a new
 * one.
 */
package com.zalvidor.component.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Creates its view once and returns the same view on every later call.
 */
public class PreferenceCompatWithoutRecycle extends PreferenceCompat {

    private static final String TAG = "PreferenceCompatWithNoRecycle";

    /**
     * Null until the first onCreateView; after that it is the single view for this preference,
     * whatever parent later calls pass.
     */
    private View mConvertView;

    public PreferenceCompatWithoutRecycle(Context context) {
        super(context);
    }

    public PreferenceCompatWithoutRecycle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceCompatWithoutRecycle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreferenceCompatWithoutRecycle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The parent is used only on the first call; later calls ignore it.
        if (mConvertView == null) {
            mConvertView = super.onCreateView(parent);
        }
        return mConvertView;
    }
}
