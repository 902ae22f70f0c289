/*
 * Plays a goods video full screen, starting at the position passed in the intent, and closes when
 * playback ends.
 */
package com.zalvidor.activity.tv;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalvidor.activity.goods.GoodsDetailActivity;

/**
 * Full-screen player of a goods video, resuming at the position the inline player had reached.
 */
public class TVShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		String url = getIntent().getStringExtra(GoodsDetailActivity.VIDEO_URL_KEY);
		// Without the extra, playback starts from the beginning.
		int position = getIntent().getIntExtra(GoodsDetailActivity.CURRENT_POSITION_KEY, 0);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Finishing at the end returns to the screen that opened the player.
				finish();
			}
		});
		// Without a URL, the screen stays empty and nothing plays.
		if (url != null) {
			videoView.setVideoURI(Uri.parse(url));
			videoView.seekTo(position);
			videoView.start();
		}
	}
}
