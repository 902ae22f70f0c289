/*
 * Overlays the home screen with animated sprites read from a resource directory; each animation
 * item names an action (fly, drop or star) and images with a count and size range. surfaceChanged
 * decodes and places the sprites for the current surface size. surfaceCreated starts an AnimThread
 * that calls doDraw in a loop, and doDraw both paints and moves every sprite. When the play time
 * ends the thread calls clearViews, and surfaceDestroyed stops and joins that thread.
 */
package com.zalvidor.activity.home.snow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalvidor.activity.home.HomeFragment;
import com.zalvidor.activity.home.snow.Snow.Coordinates;
import com.zalvidor.model.home.HomeAnimation;
import com.zalvidor.model.home.HomeAnimation.AnimationItem;
import com.zalvidor.model.home.HomeAnimation.AnimationItem.ResourceItem;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SnowView extends SurfaceView implements SurfaceHolder.Callback {
    public static final String FLY = "fly";
    public static final String DROP = "drop";
    public static final String STAR = "star";
    /**
     * Filled by surfaceChanged through the SurfaceHolder callback, then read and changed by the
     * animation thread in doDraw.
     */
    private final List<Snow> snows = new ArrayList<Snow>();
    private int width;
    private int height;
    private final Random random = new Random();
    private AnimThread animThread;
    private HomeFragment fragment;
    private String resDir;
    private List<AnimationItem> animations;
    private int playTime;
    private String musicPath;

    public SnowView(HomeFragment fragment, HomeAnimation homeAnimation, String resDir) {
        super(fragment.getContext());
        this.fragment = fragment;
        SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);
        // The on-top z-order plus a translucent format let the cleared, transparent parts of the
        // surface show the screen underneath.
        this.setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        this.resDir = resDir;
        this.animations = homeAnimation.Animations;
        this.playTime = Integer.valueOf(homeAnimation.playtime);
        // resDir is joined straight to the audio name, while image paths in surfaceChanged put a
        // slash between them.
        this.musicPath = resDir + homeAnimation.backaudio;
    }

    protected void doDraw(Canvas canvas) {
        if (canvas != null) {
            // Each frame starts from a fully transparent canvas, so sprites leave no trails.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            for (int i = 0; i < snows.size(); ++i) {
                Snow snow = snows.get(i);
                if (snow == null) {
                    continue;
                }
                Bitmap bitmap = snow.getGraphic();
                Coordinates coords = snow.getCoordinates();
                if (FLY.equalsIgnoreCase(snow.getAnimationMode())) {
                    canvas.drawBitmap(bitmap, coords.getX(), coords.getY(), null);
                    if (snow.isFlyToRight()) {
                        coords.setX(coords.getX() + snow.getWidthSpeed());
                    } else {
                        coords.setX(coords.getX() - snow.getWidthSpeed());
                    }
                    coords.setY(coords.getY() + snow.getSpeed());
                    // A fly sprite respawns at the top, at a random x in [0, width - 30), once it
                    // falls below the bottom, passes the right edge, or moves further left than
                    // minus the view width.
                    if (coords.getY() > height || coords.getX() > width || coords.getX() < getWidth() * -1) {
                        coords.setX(random.nextInt(width - 30));
                        coords.setY(0);
                    }
                } else if (DROP.equalsIgnoreCase(snow.getAnimationMode())) {
                    canvas.drawBitmap(bitmap, coords.getX(), coords.getY(), null);
                    coords.setY(coords.getY() + snow.getSpeed());
                    if (coords.getY() > height) {
                        coords.setY(0);
                    }
                } else if (STAR.equalsIgnoreCase(snow.getAnimationMode())) {
                    Paint vPaint = new Paint();
                    vPaint.setStyle(Paint.Style.STROKE);
                    vPaint.setAlpha(snow.getAlpha());
                    canvas.drawBitmap(bitmap, coords.getX(), coords.getY(), vPaint);
                    if (snow.isBrighten()) {
                        snow.setAlpha(snow.getAlpha() + 1);
                        if (snow.getAlpha() >= 100) {
                            snow.setIsBrighten(false);
                        }
                    } else {
                        snow.setAlpha(snow.getAlpha() - 1);
                        if (snow.getAlpha() <= 0) {
                            snow.setIsBrighten(true);
                        }
                    }
                }
            }
        }
    }

    public void clearViews(Canvas canvas) {
        snows.clear();
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        if (fragment != null) {
            fragment.removeSnowView();
        }
    }

    /**
     * Each size change rebuilds every sprite, so sizes, positions and speeds are rolled again for
     * the new dimensions.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        snows.clear();
        this.width = width;
        this.height = height;
        for (int i = 0; i < animations.size(); i++) {
            AnimationItem animationItem = animations.get(i);
            for (int j = 0; j < animationItem.Resources.size(); j++) {
                ResourceItem resourceItem = animationItem.Resources.get(j);
                int snowFlakeCount = Integer.valueOf(resourceItem.count);
                for (int idx = 0; idx < snowFlakeCount; idx++) {
                    // Size is picked in [minsize, maxsize) on a 1080-pixel-wide scale and then
                    // scaled: 30 becomes 30 * 720 / 1080 = 20 on a 720-wide surface, and 40 for a
                    // star. nextInt needs maxsize above minsize.
                    int newWidth = random.nextInt(Integer.valueOf(resourceItem.maxsize) - Integer.valueOf(resourceItem.minsize)) + Integer.valueOf(resourceItem.minsize);
                    newWidth = newWidth * width / 1080;
                    if (STAR.equalsIgnoreCase(animationItem.action)) {
                        newWidth *= 2;
                    }
                    int newHeight = newWidth;
                    // A resource with no picture, or one that fails to decode, adds no sprite, so
                    // fewer than count may appear.
                    if (!TextUtils.isEmpty(resourceItem.pic)) {
                        Bitmap bitmap = decodeBitmap(resDir + "/" + resourceItem.pic, newWidth, newHeight);
                        if (bitmap == null) {
                            continue;
                        }
                        Snow snow = new Snow(bitmap);
                        snow.setAnimationMode(animationItem.action);
                        if (STAR.equalsIgnoreCase(snow.getAnimationMode())) {
                            snow.getCoordinates().setX(random.nextInt(width));
                            snow.getCoordinates().setY(random.nextInt(height));
                            snow.setAlpha(random.nextInt(100));
                            snow.setIsBrighten(true);
                        } else {
                            snow.getCoordinates().setX(random.nextInt(width - 30));
                            snow.getCoordinates().setY(0);
                            // Vertical speed is pixels per frame, random below height / 100 and
                            // raised from 0 to 1; height 1920 gives 1 to 18. nextInt needs height
                            // of at least 100 here. Sideways speed is 0, 1 or 2.
                            int speed = random.nextInt(height / 100);
                            int widthSpeed = random.nextInt(3);
                            if (speed == 0) {
                                speed = 1;
                            }
                            snow.setSpeed(speed);
                            snow.setWidthSpeed(widthSpeed);
                            boolean flyToRight = random.nextBoolean();
                            snow.setFlyToRight(flyToRight);
                        }
                        snows.add(snow);
                    }
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made each time a surface is created, because a Thread that has run
        // cannot be started again.
        animThread = new AnimThread(holder, this);
        animThread.setRunning(true);
        animThread.playTime(playTime, musicPath);
        animThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // Clearing the flag and then joining, retrying after an interrupt, makes sure the thread
        // has stopped drawing before the surface is torn down.
        animThread.setRunning(false);
        while (retry) {
            try {
                animThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes a file to exactly displayWidth by displayHeight. A first pass reads only the bounds,
     * then subsampling is used when both ratios exceed 1, taking the larger: 400 by 300 into 100
     * by 100 gives 4 and 3, so inSampleSize 4. createScaledBitmap then sets the exact size.
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String resPath, int displayWidth, int displayHeight) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(resPath, op);
        int wRatio = (int) Math.ceil(op.outWidth / (float) displayWidth);
        int hRatio = (int) Math.ceil(op.outHeight / (float) displayHeight);
        if (wRatio > 1 && hRatio > 1) {
            if (wRatio > hRatio) {
                op.inSampleSize = wRatio;
            } else {
                op.inSampleSize = hRatio;
            }
        }
        op.inJustDecodeBounds = false;
        Bitmap scaleBitmap = NBSBitmapFactoryInstrumentation.decodeFile(resPath, op);
        if (scaleBitmap == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(scaleBitmap, displayWidth, displayHeight, true);
        return bitmap;
    }
}
