/*
 * Runs a snow animation on its own thread: it starts looping background music, then asks the
 * SnowView to draw frames into the surface until the play time runs out or running is cleared, and
 * finally stops the music and has the view clear itself. playTime must be called before start,
 * because it sets the start time, duration and music path that run reads.
 */
package com.zalvidor.activity.home.snow;

import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class AnimThread extends Thread {
	private boolean running = true;
	private SnowView snowView;
	private final SurfaceHolder holder;
	private MediaPlayer mediaPlayer;
	private long startTime;
	private String musicPath;
	private int playTime;
	
	public AnimThread(SurfaceHolder holder, SnowView snowView) {
		this.snowView = snowView;
		this.holder = holder;
		mediaPlayer = new MediaPlayer();
	}
	
	@Override
	public void run() {
		try {
			mediaPlayer.setDataSource(musicPath);
			mediaPlayer.prepare();
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		while (running) {
			// playTime is in seconds and is compared against elapsed milliseconds, so 10 means
			// 10000 ms. Clearing the flag here still lets this iteration draw one more frame.
			if (System.currentTimeMillis() - startTime > playTime * 1000) {
				running = false;
			}
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				synchronized (holder) {
					snowView.doDraw(canvas);
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		Canvas canvas = null;
		try {
			canvas = holder.lockCanvas();
			synchronized (holder) {
				snowView.clearViews(canvas);
			}
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public void playTime(int playTime, String musicName) {
		this.startTime = System.currentTimeMillis();
		this.playTime = playTime;
		this.musicPath = musicName;
	}
}
