/*
 * Puts a full-size video view in a frame with a buffering cover stacked above it. The video view's
 * buffering callbacks show and hide the cover and then pass the event on to the caller's callback.
 * An error hides the cover and is handed to the caller's error listener. The playback, focus and
 * controller methods delegate to the inner view. Both caller hooks are stored in fields and read
 * only when an event comes, so they can be set before or after playback starts.
 */
package com.zalvidor.component.widget;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvidor.component.R;
import com.zalvidor.widget.media.CustomMediaController;
import com.zalvidor.widget.media.VideoView;

/**
 * A {@link VideoView} with a buffering cover that shows while the video buffers or loads.
 */
public class VideoLayout extends FrameLayout {

    private VideoView mVideoView;
    private View mBufferingView;
    /**
     * Optional; it gets the buffering events after the cover has been updated.
     */
    private VideoView.PlaybackCallback mPlaybackCallback;
    /**
     * Optional; it decides the value returned for a playback error.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener;

    public VideoLayout(Context context) {
        super(context);
        init();
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mVideoView = new VideoView(getContext());
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflated with attachToRoot false so the frame's layout params apply, then added on the
        // next lines after it is hidden.
        mBufferingView = LayoutInflater.from(getContext()).inflate(R.layout.include_video_buffering, this, false);
        mBufferingView.setVisibility(GONE);
        // Added after the video view, so it is drawn on top of it.
        addView(mBufferingView);

        mVideoView.setPlaybackCallback(new VideoView.PlaybackCallback() {
            @Override
            public void onBufferingStart() {
                mBufferingView.setVisibility(VISIBLE);
                // The cover changes even when no caller callback is set.
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onBufferingStart();
                }
            }

            @Override
            public void onBufferingEnd() {
                mBufferingView.setVisibility(GONE);
                if (mPlaybackCallback != null) {
                    mPlaybackCallback.onBufferingEnd();
                }
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // On prepare the cover is hidden only if playback is already running.
                if (mVideoView.isPlaying()) {
                    mBufferingView.setVisibility(GONE);
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mBufferingView.setVisibility(GONE);
                // Returns false when no listener is set, so the error is reported as unhandled.
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
    }

    public void setVideoPath(String path) {
        // The path string is parsed as a URI.
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void stopPlayback() {
        mVideoView.stopPlayback();
        // Hides the cover too, so a stopped view shows no buffering indicator.
        mBufferingView.setVisibility(GONE);
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void setCustomMediaController(CustomMediaController controller) {
        mVideoView.setCustomMediaController(controller);
    }

    public void setPlaybackCallback(VideoView.PlaybackCallback callback) {
        mPlaybackCallback = callback;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Focus requests go straight to the video view, so it, rather than the frame, takes focus.
        return mVideoView.requestFocus(direction, previouslyFocusedRect);
    }
}
