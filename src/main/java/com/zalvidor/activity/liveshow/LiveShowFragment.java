/*
 * Live-show web fragment that places the base web view inside a layout that also has an inline
 * video player. The page hands over a video URL through an activity result, and that URL is played
 * inline and remembered. When the controller asks for full-screen mode, VideoActivity is started
 * with the remembered URL. Showing or hiding the controller shows or hides the host's action bar.
 * Playback is paused in onPause and started again in onResume.
 */
package com.zalvidor.activity.liveshow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebFragment;
import com.zalvidor.activity.common.VideoActivity;
import com.zalvidor.component.activity.ActionBarCompat;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.widget.SimpleMediaController;
import com.zalvidor.component.widget.VideoLayout;
import com.zalvidor.javascript.WebPage;
import com.zalvidor.javascript.WorkFrame;
import com.zalvidor.widget.media.CustomMediaController;

public class LiveShowFragment extends WebFragment implements
        CustomMediaController.OnShownListener,
        CustomMediaController.OnHiddenListener,
        SimpleMediaController.FullScreenModeCallback {

    private static final String TAG = "LiveShowFragment";

    private SimpleMediaController mMediaController;
    private VideoLayout mVideoLayout;

    /**
     * The last URL passed to playVideo; the full-screen request starts VideoActivity only once
     * this is non-empty.
     */
    private String mCurrentPlayingVideoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class builds the web view, which is then moved into this fragment's own layout.
        View webView = super.onCreateView(inflater, container, savedInstanceState);

        View liveShowView = inflater.inflate(R.layout.fragment_live_show, container, false);

        addWebView(liveShowView, webView);

        addVideoView(liveShowView);

        return liveShowView;
    }

    /**
     * 添加之前生成的 WebView
     */
    private void addWebView(View liveShowView, View webView) {
        FrameLayout videoContainer = (FrameLayout) liveShowView.findViewById(R.id.container);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Both dimensions are MATCH_PARENT, so the web view fills the container.
        videoContainer.addView(webView, params);
    }

    /**
     * 添加视频播放器
     */
    private void addVideoView(View view) {
        mVideoLayout = (VideoLayout) view.findViewById(R.id.video_layout);
        mMediaController = (SimpleMediaController) view.findViewById(R.id.simple_media_controller);

        // The controller starts with play controls disabled and out of full-screen mode. This
        // fragment receives its full-screen and show/hide callbacks.
        mMediaController.setPlayControlEnabled(false);
        mMediaController.setInFullScreenMode(false);
        mMediaController.setFullScreenModeCallback(this);

        mMediaController.setOnShownListener(this);
        mMediaController.setOnHiddenListener(this);
        mVideoLayout.setCustomMediaController(mMediaController);
    }

    /**
     * 切换到全屏模式，开始播放视频
     */
    @Override
    public boolean beforeFullScreenModeChanged(final boolean isInFullScreenMode) {
        // With no video played yet, nothing is launched; either way the method returns true.
        if (!TextUtils.isEmpty(mCurrentPlayingVideoUrl)) {
            final Intent video = new Intent(getActivity(), VideoActivity.class);
            video.putExtra("com.zalvidor.EXTRAVIDEO_URL", mCurrentPlayingVideoUrl);
            startActivity(video);
        }
        return true;
    }

    @Override
    public void afterScreenModeChanged(boolean isInFullScreenMode) {

    }

    @Override
    public void onShown() {
        final Activity activity = getActivity();
        // The action bar is toggled only when the host is a BaseActivity; any other host is left
        // unchanged.
        if (activity instanceof BaseActivity) {
            ActionBarCompat.show((BaseActivity) activity, true);
        }
    }

    @Override
    public void onHidden() {
        final Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ActionBarCompat.hide((BaseActivity) activity, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // Results that arrive while the fragment is not attached are logged and dropped.
        if (!isAdded() || isDetached()) {
            Log.d(TAG, "web fragment isn't attached..");
            return;
        }

        // The shake request is consumed here and never reaches WebFragment's handling.
        if (requestCode == WorkFrame.REQUEST_SHAKE) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        // WebPage.SetVideoURL hands the page's video URL with REQUEST_SET_VIDEO_URL; data is used
        // only when the result is RESULT_OK.
        if (requestCode == WebPage.REQUEST_SET_VIDEO_URL) {
            if (resultCode == Activity.RESULT_OK) {
                // The result URI's string form becomes the new video path and replaces any video
                // already playing.
                Uri videoUri = data.getData();
                playVideo(videoUri.toString());
            }
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(String videoUrl) {
        // Stored before playback starts so that a later full-screen request hands VideoActivity
        // the same URL.
        mCurrentPlayingVideoUrl = videoUrl;
        mVideoLayout.setVideoPath(videoUrl);
        mVideoLayout.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the playback that onPause paused.
        mVideoLayout.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoLayout.pause();
    }
}
