/*
 * Plays looping background audio from a file while repeatedly redrawing the snow view, then stops,
 * releases the player and clears the surface. playTime must be called before start, because it
 * sets the start time, the duration in seconds and the music path. If no music path was set, run
 * returns at once without drawing anything. The loop ends either when the duration runs out or
 * when setRunning(false) is called from another thread.
 */
package com.zalvidor.activity.home.snow;

import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 雪花动画显示线程类
 *
 */
public class AnimThreadV4 extends Thread {
    private final SurfaceHolder holder;
    private boolean running = true;
    private SnowViewV4 snowView;
    private MediaPlayer mediaPlayer;
    private long startTime;
    private int playTime;
    private String musicPath;

    public AnimThreadV4(SurfaceHolder holder, SnowViewV4 snowView) {
        this.snowView = snowView;
        this.holder = holder;
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void run() {
        if (musicPath != null) {
            try {
                mediaPlayer.setDataSource(musicPath);
                mediaPlayer.prepare();
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            while (running) {
                // The countdown starts at the playTime call, not at thread start: with a time of
                // 10, the loop ends once more than 10000 ms have passed since then, after drawing
                // that last frame.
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

            // The player is stopped and released only if it is still playing at this point.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }

            // One final frame: clearViews empties the sprite list, erases the surface and asks the
            // fragment to remove the view.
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
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Records the current time as the start of the countdown and stores the play time in seconds.
     */
    public void playTime(int time, String musicPath) {
        startTime = System.currentTimeMillis();
        playTime = time;
        this.musicPath = musicPath;
    }
}
