/*
 * Header for the pull-to-refresh library's loading layout. While the user pulls, the header image
 * steps through three drawables. While refreshing, it hides that image and plays an
 * AnimationDrawable held by a separate step ImageView, and reset restores the first frame. In
 * PULL_FROM_END mode, the pull, release and refreshing labels are replaced with pull-up strings.
 */
package com.zalvidor.widget.pulltorefresh;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.zalvidor.widget.R;

import java.util.ArrayList;
import java.util.List;

public class AnimatorLayout extends LoadingLayout {
    /**
     * Index into mListDrawable, wrapping to 0 after the last entry.
     */
    private int mIndex = 0;

    private ImageView mStep;

    private AnimationDrawable mDrawable;

    private List<Drawable> mListDrawable;

    /**
     * Time and scale at the last frame change. Both start at 0, so the first pull past scale 0.15
     * advances the frame at once.
     */
    private long timeLast;

    private float scaleLast;

    private int mSize;

    public AnimatorLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        Resources resources = context.getResources();

        mStep = (ImageView) findViewById(R.id.pull_to_refresh_step);
        // The cast requires the step ImageView's drawable to be an AnimationDrawable; anything
        // else throws ClassCastException here.
        mDrawable = (AnimationDrawable) mStep.getDrawable();

        TextView info = (TextView) findViewById(R.id.pull_to_refresh_info);
        info.setText(R.string.refresh_tip);

        mListDrawable = new ArrayList<Drawable>();
        mListDrawable.add(resources.getDrawable(R.drawable.refresh_1));
        mListDrawable.add(resources.getDrawable(R.drawable.refresh_2));
        mListDrawable.add(resources.getDrawable(R.drawable.refresh_3));
        mSize = mListDrawable.size();
        if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
            setPullLabel(resources.getString(R.string.refresh_pull_up));
            setReleaseLabel(resources.getString(R.string.refresh_release_up));
            setRefreshingLabel(resources.getString(R.string.refresh_loading_up));
        }
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.refresh_1;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        long timeOff = System.currentTimeMillis() - timeLast;
        float scaleOff = Math.abs(scaleOfLayout - scaleLast);
        // Both thresholds must pass: scale 0.0 to 0.2 after 200 ms advances a frame, but 0.2 to
        // 0.3 does not, because 0.1 is not above 0.15. With three drawables, the index runs 0, 1,
        // 2, 0.
        if (scaleOff > 0.15 && timeOff > 150) {
            timeLast = System.currentTimeMillis();
            scaleLast = scaleOfLayout;
            mIndex = mIndex + 1 < mSize ? mIndex + 1 : 0;
            mHeaderImage.setImageDrawable(mListDrawable.get(mIndex));
        }
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void refreshingImpl() {
        // Swaps the pull frames for the looping step animation until resetImpl swaps them back.
        mHeaderImage.setVisibility(View.INVISIBLE);
        mStep.setVisibility(View.VISIBLE);
        mDrawable.start();
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void resetImpl() {
        mHeaderImage.setVisibility(View.VISIBLE);
        // Resetting the index together with the image makes the next pull continue from the first
        // frame.
        if (mListDrawable != null && !mListDrawable.isEmpty()) {
            mHeaderImage.setImageDrawable(mListDrawable.get(0));
            mIndex = 0;
        }
        if (mStep != null) {
            mStep.setVisibility(View.INVISIBLE);
            mDrawable.stop();
        }
    }

}
