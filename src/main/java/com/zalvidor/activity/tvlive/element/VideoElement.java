/*
 * Holds the state of one video row in a list (video URI, thumbnail URI, playlist URL, goods list,
 * paused flag) and binds it onto an inflated layout made of a thumbnail, a video layout and a
 * media controller. The setters change fields and call notifyChanged. bindView then reads the
 * fields and uses the one-shot flags from takeVideoUriChanged and takeVideoPaused to decide
 * whether to stop, reload or pause playback. newView registers the element as a scroll listener on
 * the view tree, recycleViews removes it, and onScrollChanged pauses playback when the row stops
 * being shown.
 */
package com.zalvidor.activity.tvlive.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.zalvidor.activity.R;
import com.zalvidor.component.widget.SimpleMediaController;
import com.zalvidor.component.widget.VideoLayout;
import com.zalvidor.model.home.TVGoods;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.ListUtils;
import com.zalvidor.util.MimeTypeUtils;
import com.zalvidor.widget.adapter.AdapterElement;
import com.zalvidor.widget.media.VideoView;
import com.zalvidor.widget.tvlive.MediaController;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class VideoElement extends AdapterElement implements ViewTreeObserver.OnScrollChangedListener {

    private static final String TAG = "VideoElement";
    private static final String SP_NAME = "tvlive";

    private Uri mVideoUri;
    /**
     * Set by every setVideoUri call and cleared when bindView reads it, so a new URI stops running
     * playback on the next bind only.
     */
    private boolean mVideoUriChanged;
    private String mThumbnailUri;
    private String mPlaylistUrl;
    private int mCurrentPlayingIndex;
    private List<TVGoods.Goods> mGoodsList;
    /**
     * One-shot pause request. setPaused sets it, and takeVideoPaused clears it when a bind keeps
     * the same URI.
     */
    private boolean mPaused;
    private SimpleMediaController.FullScreenModeCallback mFullScreenModeCallback;

    /**
     * Action code passed to the element action listener when the playlist icon is tapped.
     */
    public static final int ACTION_OPEN_PLAYLIST = 0;

    /**
     * Loaded once per element and reused as the placeholder while the thumbnail loads and whenever
     * there is no valid video URI.
     */
    private Drawable mDefaultVideoThumbnailDrawable;

    public VideoElement(Context context) {
        super(context);
        mDefaultVideoThumbnailDrawable = context.getResources().getDrawable(R.drawable.image_default_16x9);
    }

    @Override
    protected View newView(ViewGroup parent) {
        View view = inflate(R.layout.tvlive_list_item_video, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        // This registration must be undone in recycleViews, or the tree keeps calling
        // onScrollChanged on this element.
        view.getViewTreeObserver().addOnScrollChangedListener(this);
        return view;
    }

    @Override
    public void onScrollChanged() {
        View view = getContentView();
        if (view != null) {
            boolean isWindowVisible = view.getWindowVisibility() == View.VISIBLE;
            boolean isShown = view.isShown();
            Log.d(TAG, "isWindowVisible: " + isWindowVisible + "| isShown: " + isShown);
            // isShown is false when this view or an ancestor is not VISIBLE or the view is
            // detached. Paired with a visible window, this catches the row being hidden while the
            // screen is still up, and only then is running playback paused.
            if (isWindowVisible && !isShown) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder.videoLayout.isPlaying()) {
                    holder.videoLayout.pause();
                }
            }
        }
    }

    @Override
    protected void bindView(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.playlistUrlView.setOnClickListener(mPlaylistUrlClickListener);
        Uri videoUri = mVideoUri;
        boolean isVideoUriValid = videoUri != null;
        List<TVGoods.Goods> goodsList = mGoodsList;
        if (ListUtils.isEmpty(goodsList)) {
            holder.triangleUpIndicator.setVisibility(View.GONE);
        } else {
            holder.triangleUpIndicator.setVisibility(View.VISIBLE);
        }

        // load video thumbnail
        ImageView videoThumbnailImage = holder.videoThumbnailImage;
        if (isVideoUriValid) {
            ImageUtils.display(mThumbnailUri, holder.videoThumbnailImage, mDefaultVideoThumbnailDrawable,
                    null);
        } else {
            videoThumbnailImage.setImageDrawable(mDefaultVideoThumbnailDrawable);
        }
        // The thumbnail is shown on every bind and stays until buffering starts. The error
        // listener shows it again if playback fails.
        videoThumbnailImage.setVisibility(View.VISIBLE);

        // load remote video
        holder.videoLayout.setCustomMediaController(holder.mediaController);
        holder.videoLayout.setPlaybackCallback(new VideoView.PlaybackCallback() {
            @Override
            public void onBufferingStart() {
                holder.videoThumbnailImage.setVisibility(View.GONE);
            }

            @Override
            public void onBufferingEnd() {
            }
        });
        holder.videoLayout.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                holder.videoThumbnailImage.setVisibility(View.VISIBLE);
                return false;
            }
        });
        if (isVideoUriValid) {
            // Reading the flag clears it. For example, a URI set once while a video plays causes
            // one stopPlayback, and later binds with the same URI only call setVideoURI again.
            boolean videoUriChanged = takeVideoUriChanged();
            if (videoUriChanged && holder.videoLayout.isPlaying()) {
                holder.videoLayout.stopPlayback();
            }
            holder.videoLayout.setVideoURI(videoUri);
            holder.videoLayout.requestFocus();

            // Because of short-circuit evaluation, the paused flag is consumed only on a bind
            // where the URI did not change. On a URI change it stays set for a later bind.
            if (!videoUriChanged && takeVideoPaused()) {
                holder.videoLayout.pause();
            }
        } else {
            // A null URI, from a missing or non-video string, stops any playback and leaves the
            // default thumbnail in place.
            holder.videoLayout.stopPlayback();
        }
        // Without a valid URI the controller is disabled and not shown. With one, it is refreshed
        // and shown.
        holder.mediaController.setEnabled(isVideoUriValid);
        holder.mediaController.setProgress();
        holder.mediaController.updatePausePlay();
        holder.mediaController.setFullScreenModeCallback(mFullScreenModeCallback);
        if (isVideoUriValid) {
            holder.mediaController.show(0);
        }
    }

    public Uri getVideoUri() {
        return mVideoUri;
    }

    public void setVideoUri(String videoUriString) {
        // Only strings that MimeTypeUtils accepts as video file URIs are kept; null or any other
        // string becomes null. The change flag is set even when the same string is passed again,
        // so each call forces one stop and reload.
        mVideoUri = videoUriString != null && MimeTypeUtils.isVideoFileUri(videoUriString) ?
                Uri.parse(videoUriString) : null;
        mVideoUriChanged = true;
        notifyChanged();
    }

    public boolean takeVideoUriChanged() {
        boolean res = mVideoUriChanged;
        mVideoUriChanged = false;
        return res;
    }

    public void setThumbnailUri(String thumbnailUri) {
        if (!TextUtils.equals(mThumbnailUri, thumbnailUri)) {
            mThumbnailUri = thumbnailUri;
            notifyChanged();
        }
    }

    public String getPlaylistUrl() {
        return mPlaylistUrl;
    }

    public void setPlaylistUrl(String playlistUrl) {
        if (!TextUtils.equals(mPlaylistUrl, playlistUrl)) {
            mPlaylistUrl = playlistUrl;
            notifyChanged();
        }
    }

    public List<TVGoods.Goods> getGoodsList() {
        return mGoodsList;
    }

    public void setGoodsList(List<TVGoods.Goods> goodsList) {
        if (!ListUtils.equals(mGoodsList, goodsList)) {
            mGoodsList = goodsList;
            // A different goods list restarts the playing index at 0.
            mCurrentPlayingIndex = 0;
            notifyChanged();
        }
    }

    public void setCurrentPlayingIndex(int currentPlayingIndex) {
        if (mCurrentPlayingIndex != currentPlayingIndex) {
            mCurrentPlayingIndex = currentPlayingIndex;
            notifyChanged();
        }
    }

    public void setPaused(boolean paused) {
        if (mPaused != paused) {
            mPaused = paused;
            notifyChanged();
        }
    }

    public boolean takeVideoPaused() {
        boolean res = mPaused;
        mPaused = false;
        return res;
    }

    public void setFullScreenModeCallback(SimpleMediaController.FullScreenModeCallback callback) {
        mFullScreenModeCallback = callback;
    }

    private View.OnClickListener mPlaylistUrlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSEventTrace.onClickEvent(view);
            callOnElementActionListener(ACTION_OPEN_PLAYLIST);
        }
    };

    @Override
    public void recycleViews() {
        View view = getContentView();
        if (view != null) {
            // Removes the listener added in newView before the base class recycles the views.
            view.getViewTreeObserver().removeOnScrollChangedListener(this);
        }
        super.recycleViews();
    }


    /**
     * Created once per inflated view in newView and stored as the view's tag, then read back by
     * bindView and onScrollChanged.
     */
    private class ViewHolder {
        View rootView;
        View playlistUrlView;
        ImageView videoThumbnailImage;
        VideoLayout videoLayout;
        MediaController mediaController;
        View triangleUpIndicator;

        public ViewHolder(View view) {
            rootView = view;
            playlistUrlView = view.findViewById(R.id.icon_tv);
            videoThumbnailImage = (ImageView) view.findViewById(R.id.video_thumbnail);
            videoLayout = (VideoLayout) view.findViewById(R.id.video_layout);
            mediaController = (MediaController) view.findViewById(R.id.media_controller);
            triangleUpIndicator = view.findViewById(R.id.triangle_up_indicator);
        }
    }

}
