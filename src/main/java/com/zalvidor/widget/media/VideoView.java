/*
 * Extends TextureVideoView so that loading a URI waits until start, an optional
 * CustomMediaController follows touch and player events, and buffering changes reach a
 * PlaybackCallback. init registers three internal listeners with the superclass. The public
 * listener setters are overridden to only store the caller's listener, and the internal listeners
 * pass events on to those stored listeners after updating the controller. Because of this, setting
 * a listener chains onto the internal handling and does not replace it.
 */
package com.zalvidor.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sprylab.android.widget.TextureVideoView;

import java.lang.reflect.Method;

public class VideoView extends TextureVideoView {
    @SuppressWarnings("unused")
    private static final String TAG = VideoView.class.getSimpleName();

    public interface PlaybackCallback {
        public void onBufferingStart();

        public void onBufferingEnd();
    }

    /**
     * Pending URI set by setVideoURI; start hands it to the superclass once and clears it.
     */
    private Uri mVideoUri;
    private CustomMediaController mCustomMediaController;
    private PlaybackCallback mPlaybackCallback;

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Calling the super setters is required, because the overridden setters below would store
        // these internal listeners as caller listeners instead of registering them.
        super.setOnPreparedListener(mPreparedListener);
        super.setOnInfoListener(mInfoListener);
        super.setOnErrorListener(mErrorListener);
    }

    @Override
    public void setVideoURI(Uri uri) {
        // Only stores the URI; nothing is loaded until start.
        mVideoUri = uri;
    }

    @Override
    public void start() {
        Uri uri = mVideoUri;
        // Clearing before loading means a later start, such as resuming after a pause, does not
        // reload the same URI and restart from the beginning.
        mVideoUri = null;
        if (uri != null) {
            super.setVideoURI(uri);
        }

        super.start();

        // If the player is not yet playing after start (for example, still preparing), this is
        // reported as buffering start; onInfo reports the matching end.
        if (!isPlaying() && mPlaybackCallback != null) {
            mPlaybackCallback.onBufferingStart();
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    public void setCustomMediaController(CustomMediaController cmc) {
        mCustomMediaController = cmc;

        if (mCustomMediaController != null) {
            // Gives the controller a back-reference so it can control this view.
            mCustomMediaController.setMediaPlayer(this);
        }
    }

    /**
     * toggles CustomMediaController visibility
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch event toggles the controller, and the event still goes on to the superclass.
        if (mCustomMediaController != null) {
            toggleCustomMediaControlsVisibility();
        }

        return super.onTouchEvent(ev);
    }

    /**
     * isInPlaybackState(TextureVideoView) can't be accessed directly with
     * super.method()
     */
    private boolean isInPlaybackState_invoke() {
        boolean ret = true;
        try {
            Method m = TextureVideoView.class.getDeclaredMethod("isInPlaybackState");
            m.setAccessible(true);
            Object obj = m.invoke(VideoView.this);

            ret = (Boolean) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private void toggleCustomMediaControlsVisibility() {
        // Playing with the controller showing hides it; playing without it showing calls show();
        // when not playing it calls show(0), the same call used for buffering start and errors.
        if (isPlaying() && mCustomMediaController.isShowing()) {
            mCustomMediaController.hide();
        } else if (isPlaying()) {
            mCustomMediaController.show();
        } else {
            mCustomMediaController.show(0);
        }
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        mPlaybackCallback = callback;
    }

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mCustomMediaController != null) {
                // The controller is enabled only once the media is prepared.
                mCustomMediaController.setEnabled(true);
            }
            if (!VideoView.this.isPlaying()) {
                if (mCustomMediaController != null) {
                    mCustomMediaController.show(0);
                }
            } else if (mCustomMediaController != null) {
                mCustomMediaController.show();
            }

            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (mCustomMediaController != null) {
                // Controller updates and the PlaybackCallback calls in this listener happen only
                // while a controller is set.
                switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Both the first rendered frame and the end of buffering count as buffering end.
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (mPlaybackCallback != null) {
                        mPlaybackCallback.onBufferingEnd();
                    }
                    mCustomMediaController.show();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (mPlaybackCallback != null) {
                        mPlaybackCallback.onBufferingStart();
                    }
                    mCustomMediaController.show(0);
                    break;
                }

                mCustomMediaController.updatePausePlay();
            }

            if (mOnInfoListener != null) {
                // The caller's return value is ignored; this listener always returns true, marking
                // the info as handled.
                if (mOnInfoListener.onInfo(mp, what, extra)) {
                }
            }
            return true;
        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returns true only if the caller's listener handles the error; a false return lets
            // MediaPlayer go on to its completion listener.
            boolean ret = false;
            if (mCustomMediaController != null) {
                mCustomMediaController.show(0);
                mCustomMediaController.updatePausePlay();
            }

            // resume() is called on every error, before the caller's listener is notified.
            VideoView.this.resume();

            if (mOnErrorListener != null) {
                if (mOnErrorListener.onError(mp, what, extra)) {
                    ret = true;
                }
            }
            return ret;
        }
    };

    private MediaPlayer.OnPreparedListener mOnPreparedListener;

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Stores the listener instead of registering it; mPreparedListener forwards to it after
        // updating the controller.
        mOnPreparedListener = l;
    }

    private MediaPlayer.OnInfoListener mOnInfoListener;

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    private MediaPlayer.OnErrorListener mOnErrorListener;

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }
}
