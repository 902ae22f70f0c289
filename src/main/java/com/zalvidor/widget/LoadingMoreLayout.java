/*
 * Shows a progress bar and a label whose text and visibility updateViews derives from the current
 * mode and state. A load starts through setLoading, from a tap or from a caller that checked
 * canLoad. The owner ends it with onLoadComplete, which returns to idle or moves to finished.
 * Every setter reruns updateViews, so the views match the last values set.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List footer for paged loading. States: 0 ready to load, 1 loading, 255 nothing more to load.
 * Modes: 0 loads automatically, 1 loads on a tap, 255 never loads.
 */
public class LoadingMoreLayout extends LinearLayout implements View.OnClickListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FINISHED = 255;

    public static final int MODE_AUTO = 0;
    public static final int MODE_MANUAL = 1;
    public static final int MODE_DISABLED = 255;

    private final ProgressBar mProgressBar;
    private final TextView mLabelView;
    private CharSequence mLoadLabel;
    private CharSequence mLoadingLabel;
    private CharSequence mFinishLabel;
    private boolean mFinishViewShow;
    private int mState = STATE_IDLE;
    private int mMode = MODE_AUTO;
    private OnLoadMoreListener mOnLoadMoreListener;

    public LoadingMoreLayout(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density, so 12dp padding is 24 px at density 2.
        int padding = (int) (12 * density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(padding, padding, padding, padding);
        setMinimumHeight((int) (48 * density));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mLabelView = new TextView(context);
        mLabelView.setPadding(padding / 2, 0, 0, 0);
        addView(mLabelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // mLoadLabel has no default, so the idle footer shows no text until setLoadLabel is
        // called.
        mLoadingLabel = context.getText(R.string.loading);
        mFinishLabel = context.getText(R.string.no_more_data);
        setOnClickListener(this);
        updateViews();
    }

    @Override
    public void onClick(View v) {
        // Taps start a load in both auto and manual mode, but only from idle, so a finished footer
        // ignores taps.
        if (mMode != MODE_DISABLED && mState == STATE_IDLE) {
            setLoading();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setState(int state) {
        mState = state;
        updateViews();
    }

    public void setMode(int mode) {
        mMode = mode;
        updateViews();
    }

    public boolean isInDisabledMode() {
        return mMode == MODE_DISABLED;
    }

    /**
     * True when an automatic load may start now.
     */
    public boolean canLoad() {
        return mMode == MODE_AUTO && mState == STATE_IDLE;
    }

    /**
     * Switches to loading and asks the listener for the next page, unless already loading.
     */
    public void setLoading() {
        if (mState == STATE_LOADING) {
            return;
        }
        // The state changes before the listener runs, so a listener that calls onLoadComplete at
        // once leaves the footer in the state it set.
        setState(STATE_LOADING);
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * true moves to finished; false returns to idle so the next page can be requested.
     */
    public void onLoadComplete(boolean finished) {
        setState(finished ? STATE_FINISHED : STATE_IDLE);
    }

    public void setFinishViewShow(boolean show) {
        mFinishViewShow = show;
        updateViews();
    }

    public void setLoadLabel(CharSequence label) {
        mLoadLabel = label;
        updateViews();
    }

    public void setLoadingLabel(CharSequence label) {
        mLoadingLabel = label;
        updateViews();
    }

    private void updateViews() {
        CharSequence label = null;
        boolean loading = false;
        // Disabled mode hides both the progress bar and the label, whatever the state.
        if (mMode != MODE_DISABLED) {
            if (mState == STATE_LOADING) {
                loading = true;
                label = mLoadingLabel;
            } else if (mState == STATE_FINISHED) {
                // The finished label appears only after setFinishViewShow(true).
                label = mFinishViewShow ? mFinishLabel : null;
            } else {
                // Any state value other than loading or finished is shown as idle.
                label = mLoadLabel;
            }
        }
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
        mLabelView.setText(label);
        // A null or empty label hides the text view, leaving the progress bar centred alone.
        mLabelView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }
}
