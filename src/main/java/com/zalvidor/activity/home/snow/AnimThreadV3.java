/*
 * Pairs with SnowViewV3 and runs the same loop on its own thread: looping music from the given
 * path, frames drawn through the view until the play time passes or running is cleared, then the
 * music stops and the view is cleared. run returns before any drawing when no music path was set.
 * playTime must be called before start.
 */
package com.zalvidor.activity.home.snow;

import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

public class AnimThreadV3 extends Thread {
    private boolean running = true;
    private SnowViewV3 snowView;
    private final SurfaceHolder holder;
    private MediaPlayer mediaPlayer;
    private long startTime;
    private String musicPath;
    private int playTime;

    public AnimThreadV3(SurfaceHolder holder, SnowViewV3 snowView) {
        this.snowView = snowView;
        this.holder = holder;
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void run() {
        // A null path comes from a SnowViewV3 built without animation data. Returning here also
        // skips the final clearViews, so the view does not ask its fragment to remove it.
        if (musicPath != null) {
            try {
                mediaPlayer.setDataSource(musicPath);
                mediaPlayer.prepare();
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            return;
        }
        while (running) {
            if (System.currentTimeMillis() - startTime > playTime * 1000) {
                running = false;
            }
            Canvas canvas = null;
            try {
                // lockCanvas may give null while the surface is unavailable, and doDraw ignores a
                // null canvas. The finally block posts only a canvas that was really locked, even
                // if drawing throws.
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
