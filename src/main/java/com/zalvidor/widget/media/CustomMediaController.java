/*
 * Holds playback controls for a VideoView that are built lazily. setMediaPlayer, or the first
 * show, inflates the control view and finds the play/pause button, seek bar and time labels by
 * resource name. show makes the controls visible, starts a progress update that repeats about once
 * a second and schedules an automatic hide; hide stops the updates. While the user drags the seek
 * bar, its listener keeps the controls up, pauses the updates through the shared mDragging flag
 * and seeks the player as the thumb moves. Any control missing from the layout is skipped.
 */
package com.zalvidor.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvidor.util.ResourceUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Locale;

/**
 * Play/pause, seek bar and times over a {@link VideoView}. The controls are made from
 * {@link #makeControllerView()} the first time they are needed, so subclass settings made before
 * that are applied in {@link #initControllerView(View)}.
 */
public class CustomMediaController extends FrameLayout {
    /**
     * Milliseconds the controls stay up after show() before mFadeOut hides them.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    private VideoView mPlayer;
    private View mControllerView;
    private ImageButton mPauseButton;
    private SeekBar mProgress;
    private TextView mEndTime, mCurrentTime;
    /**
     * mShowing follows the control view's visibility; mDragging is true between the user's touch
     * start and stop on the seek bar and keeps setProgress from moving the thumb under the finger.
     */
    private boolean mShowing;
    private boolean mDragging;
    private OnShownListener mOnShownListener;
    private OnHiddenListener mOnHiddenListener;

    public CustomMediaController(Context context) {
        super(context);
    }

    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomMediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected static int getStringResource(Context context, String name) {
        return ResourceUtils.getStringResource(context, name);
    }

    protected static int getDrawableResource(Context context, String name) {
        return ResourceUtils.getDrawableResource(context, name);
    }

    protected View makeControllerView() {
        return LayoutInflater.from(getContext()).inflate(
                ResourceUtils.getLayoutResource(getContext(), "simple_mediacontroller"), this, false);
    }

    protected void initControllerView(View v) {
        Context context = getContext();
        // Ids are looked up by name at run time, so any control may be absent; each later use
        // checks for null.
        mPauseButton = (ImageButton) v.findViewById(ResourceUtils.getIdResource(context, "mediacontroller_play_pause"));
        if (mPauseButton != null) {
            mPauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    doPauseResume();
                    show();
                }
            });
        }
        mProgress = (SeekBar) v.findViewById(ResourceUtils.getIdResource(context, "mediacontroller_seekbar"));
        if (mProgress != null) {
            // The seek bar works in thousandths of the duration.
            mProgress.setMax(1000);
            mProgress.setOnSeekBarChangeListener(mSeekListener);
        }
        mEndTime = (TextView) v.findViewById(ResourceUtils.getIdResource(context, "mediacontroller_time_total"));
        mCurrentTime = (TextView) v.findViewById(ResourceUtils.getIdResource(context, "mediacontroller_time_current"));
    }

    private void ensureControllerView() {
        if (mControllerView == null) {
            mControllerView = makeControllerView();
            // A view from an overriding makeControllerView that already has a parent is left where
            // it is.
            if (mControllerView.getParent() == null) {
                addView(mControllerView);
            }
            mControllerView.setVisibility(mShowing ? VISIBLE : GONE);
            initControllerView(mControllerView);
            // Re-applies the current enabled state so the newly found button and seek bar follow
            // it.
            setEnabled(isEnabled());
        }
    }

    public void setMediaPlayer(VideoView player) {
        mPlayer = player;
        ensureControllerView();
        updatePausePlay();
    }

    public void setOnShownListener(OnShownListener listener) {
        mOnShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mOnHiddenListener = listener;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * A timeout of 0 keeps the controls up until {@link #hide()}.
     */
    public void show(int timeout) {
        ensureControllerView();
        // Only the first show after a hide refreshes the position, reveals the view and notifies
        // the shown listener; later calls just update the button and restart the timeout.
        if (!mShowing) {
            setProgress();
            mControllerView.setVisibility(VISIBLE);
            mShowing = true;
            if (mOnShownListener != null) {
                mOnShownListener.onShown();
            }
        }
        updatePausePlay();
        post(mShowProgress);
        // Any pending hide is cancelled, so each show restarts the countdown; a tap 2 s into a 3 s
        // timeout keeps the controls up 3 s more.
        removeCallbacks(mFadeOut);
        if (timeout != 0) {
            postDelayed(mFadeOut, timeout);
        }
    }

    public void hide() {
        if (mShowing) {
            // Stops the progress loop; a pending mFadeOut still runs later but finds mShowing
            // false and does nothing.
            removeCallbacks(mShowProgress);
            mControllerView.setVisibility(GONE);
            mShowing = false;
            if (mOnHiddenListener != null) {
                mOnHiddenListener.onHidden();
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void updatePausePlay() {
        if (mPauseButton == null || mPlayer == null) {
            return;
        }
        mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    /**
     * Moves the seek bar and the times to the player's position; returns that position.
     */
    protected int setProgress() {
        // While dragging, the thumb follows the finger, so the player is not read and 0 is
        // returned.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = Math.max(0, mPlayer.getCurrentPosition());
        int duration = Math.max(0, mPlayer.getDuration());
        if (mProgress != null) {
            // Long math keeps 1000 * position from overflowing an int: 3,000,000 ms into 6,000,000
            // ms gives 500. An unknown or zero duration leaves the bar at 0.
            mProgress.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
            // Multiplying by 10 turns a percentage into the bar's thousandths.
            mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        }
        if (mEndTime != null) {
            mEndTime.setText(stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
    }

    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    private static String stringForTime(int timeMs) {
        // Only whole seconds count: 3,725,000 ms gives 1:02:05 and 65,000 ms gives 01:05.
        int totalSeconds = timeMs / 1000;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
                // Waits until the next whole second of playback, e.g. 700 ms at 12,300 ms; the
                // loop stops when dragging, hidden or paused, and the next show starts it again.
                postDelayed(this, 1000 - (position % 1000));
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the controls up for the whole drag.
            show(3600000);
            mDragging = true;
            // Stopping the loop keeps periodic updates from fighting the drag.
            removeCallbacks(mShowProgress);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (fromUser && mPlayer != null) {
                // Maps thousandths back to milliseconds in long math; progress 250 of a 120,000 ms
                // video seeks to 30,000 ms.
                long position = (long) mPlayer.getDuration() * progress / 1000L;
                mPlayer.seekTo((int) position);
                if (mCurrentTime != null) {
                    mCurrentTime.setText(stringForTime((int) position));
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // The flag is cleared before setProgress so it reads the new position; show then
            // brings back the loop and the normal 3 s timeout.
            mDragging = false;
            setProgress();
            updatePausePlay();
            show();
        }
    };
}
