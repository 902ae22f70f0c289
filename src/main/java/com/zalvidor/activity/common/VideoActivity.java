/*
 * Plays a video full screen. The window drops the status bar and action bar, a VideoLayout plays
 * the URL taken from the intent, and a SimpleMediaController placed in the layout drives it.
 * Playback follows the lifecycle: it starts on resume, pauses on pause and stops on destroy. The
 * controller starts in full-screen mode, and any request to change that mode closes the activity
 * instead.
 */
package com.zalvidor.activity.common;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.widget.SimpleMediaController;
import com.zalvidor.component.widget.VideoLayout;

/**
 * Plays the video of EXTRA_VIDEO_URL full screen; the controller's full-screen button leaves.
 */
public class VideoActivity extends BaseActivity implements SimpleMediaController.FullScreenModeCallback {

    public static final String EXTRA_VIDEO_URL = "com.zalvidor.EXTRAVIDEO_URL";

    private VideoLayout mVideoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_video);

        // mVideoLayout is assigned before the URL check, so onDestroy still has a layout to stop
        // when an empty URL finishes the screen at once.
        mVideoLayout = (VideoLayout) findViewById(R.id.video_layout);
        SimpleMediaController controller = (SimpleMediaController) findViewById(R.id.simple_media_controller);
        controller.setInFullScreenMode(true);
        controller.setFullScreenModeCallback(this);
        mVideoLayout.setCustomMediaController(controller);

        String url = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mVideoLayout.setVideoPath(url);
        mVideoLayout.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoLayout.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoLayout.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoLayout.stopPlayback();
    }

    @Override
    public boolean beforeFullScreenModeChanged(boolean isInFullScreenMode) {
        // Any toggle of the full-screen button leaves the player, whichever mode was requested.
        finish();
        return true;
    }

    @Override
    public void afterScreenModeChanged(boolean isInFullScreenMode) {
    }
}
