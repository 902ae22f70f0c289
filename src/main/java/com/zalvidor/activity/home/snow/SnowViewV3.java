/*
 * Same sprite overlay as SnowView, for HomeFragmentV3, but the sprites are built off the UI
 * thread. surfaceCreated prepares an AnimThreadV3, and on its first call starts InitThread, which
 * runs initSnows and then sends message 0. InnerHandler starts the animation thread when that
 * message arrives. surfaceChanged only records the size that initSnows reads. With a null
 * HomeAnimation there are no sprites and the thread exits without drawing.
 */
package com.zalvidor.activity.home.snow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalvidor.activity.home.snow.Snow.Coordinates;
import com.zalvidor.activity.home.v3.HomeFragmentV3;
import com.zalvidor.component.util.UIHandler;
import com.zalvidor.model.home.HomeAnimation;
import com.zalvidor.model.home.HomeAnimation.AnimationItem;
import com.zalvidor.model.home.HomeAnimation.AnimationItem.ResourceItem;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SnowViewV3 extends SurfaceView implements SurfaceHolder.Callback {
    public static final String FLY = "fly";
    public static final String DROP = "drop";
    public static final String STAR = "star";
    private final List<Snow> snows = new ArrayList<Snow>();
    private int width;
    private int height;
    private final Random random = new Random();
    /**
     * Static, so the static InnerHandler can reach it; each surfaceCreated overwrites it, and
     * every instance shares the most recent thread.
     */
    private static AnimThreadV3 animThread;
    private HomeFragmentV3 fragment;
    private InnerHandler innerHandler;
    private String resDir;
    private List<AnimationItem> animations;
    private int playTime;
    private String musicPath;

    public SnowViewV3(HomeFragmentV3 fragment, HomeAnimation homeAnimation, String resDir) {
        super(fragment.getContext());
        this.fragment = fragment;
        innerHandler = new InnerHandler(this);
        SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);
        this.setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        this.resDir = resDir;
        // Without animation data, playTime stays 0 and musicPath stays null.
        if (homeAnimation != null) {
            this.animations = homeAnimation.Animations;
            this.playTime = Integer.valueOf(homeAnimation.playtime);
            this.musicPath = resDir + homeAnimation.backaudio;
        }
    }

    protected void doDraw(Canvas canvas) {
        if (canvas != null) {
            // Clearing to transparent first means each frame shows only the current sprite
            // positions.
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
                    // Fly sprites return to the top at a random x once they drop past the bottom,
                    // cross the right edge, or move more than a view width left of zero.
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

    /**
     * The animation thread calls this as its last drawing step; it also asks the fragment to drop
     * this view.
     */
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
     * Only records the size; initSnows on InitThread builds the sprites.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Makes count sprites per resource, minus any whose picture is missing or will not decode. It
     * needs width and height set, maxsize above minsize, width above 30 and height at least 100,
     * because nextInt rejects a bound of zero or less.
     */
    private void initSnows() {
        snows.clear();
        if (animations!=null) {
            for (int i = 0; i < animations.size(); i++) {
                AnimationItem animationItem = animations.get(i);
                for (int j = 0; j < animationItem.Resources.size(); j++) {
                    ResourceItem resourceItem = animationItem.Resources.get(j);
                    int snowFlakeCount = Integer.valueOf(resourceItem.count);
                    for (int idx = 0; idx < snowFlakeCount; idx++) {
                        // Width is picked in [minsize, maxsize) on a 1080-wide scale: 25 on a
                        // 1440-wide surface becomes 25 * 1440 / 1080 = 33 by integer division, and
                        // 66 for a star. Sprites are square.
                        int newWidth = random.nextInt(Integer.valueOf(resourceItem.maxsize) - Integer.valueOf(resourceItem.minsize)) + Integer.valueOf(resourceItem.minsize);
                        newWidth = newWidth * width / 1080;
                        if (STAR.equalsIgnoreCase(animationItem.action)) {
                            newWidth *= 2;
                        }
                        int newHeight = newWidth;
                        if (!TextUtils.isEmpty(resourceItem.pic)) {
                            Bitmap bitmap = decodeBitmap(resDir + "/" + resourceItem.pic, newWidth, newHeight);
                            if (bitmap != null) {
                                Snow snow = new Snow(bitmap);
                                snow.setAnimationMode(animationItem.action);
                                if (STAR.equalsIgnoreCase(snow.getAnimationMode())) {
                                    // Stars get a random spot anywhere on the surface and a random
                                    // starting alpha below 100.
                                    snow.getCoordinates().setX(random.nextInt(width));
                                    snow.getCoordinates().setY(random.nextInt(height));
                                    snow.setAlpha(random.nextInt(100));
                                    snow.setIsBrighten(true);
                                } else {
                                    snow.getCoordinates().setX(random.nextInt(width - 30));
                                    snow.getCoordinates().setY(0);
                                    // Falling speed is random below height / 100 pixels per frame,
                                    // with 0 raised to 1; height 2400 gives 1 to 23.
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
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The thread is prepared here but not started; InnerHandler starts it once the sprites
        // exist.
        animThread = new AnimThreadV3(holder, this);
        animThread.setRunning(true);
        animThread.playTime(playTime, musicPath);
        // Only the first surfaceCreated on this view starts InitThread, because the field is never
        // reset.
        if (initThread == null) {
            initThread = new InitThread();
            initThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // Stop the loop and wait for it to end, retrying if interrupted, before the surface goes
        // away.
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
     * Same two-pass decode as SnowView: read the bounds, take the larger of the width and height
     * ratios as inSampleSize when both exceed 1, decode, then scale to the exact size. For
     * example, 600 by 600 into 150 by 150 gives 4.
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
        Bitmap scaleBitmap = null;
        scaleBitmap = NBSBitmapFactoryInstrumentation.decodeFile(resPath, op);
        Bitmap bitmap = null;
        // A failed decode leaves scaleBitmap null. The exception from scaling it is caught and
        // null is returned, which initSnows treats as no sprite.
        try {
            bitmap = Bitmap.createScaledBitmap(scaleBitmap, displayWidth, displayHeight, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private InitThread initThread;

    /**
     * Runs initSnows off the UI thread and only then signals the handler, so animation starts
     * after the sprite list is filled.
     */
    private class InitThread extends Thread {
        @Override
        public void run() {
            initSnows();
            innerHandler.sendEmptyMessage(0);
        }
    }

    private static class InnerHandler extends UIHandler<SnowViewV3> {

        public InnerHandler(SnowViewV3 object) {
            super(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is InitThread's signal; it starts whichever thread the last surfaceCreated
            // stored in animThread.
            if (msg.what == 0) {
                if (animThread != null) {
                    animThread.start();
                }
            }
        }
    }
}
