/*
 * A transparent SurfaceView drawn over other content that animates sprites described by a
 * HomeAnimation. The constructor reads the animation items, play time and music path, and
 * surfaceChanged records the surface size. surfaceCreated builds an AnimThreadV4 without starting
 * it and launches InitThread. InitThread decodes and scales the sprite bitmaps off the UI thread,
 * then posts message 0 so InnerHandler starts the draw thread. Each frame, doDraw moves or fades
 * every sprite according to its mode. When the draw thread ends, clearViews empties the list and
 * has the fragment remove this view.
 */
package com.zalvidor.activity.home.snow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalvidor.activity.home.v4.HomeFragmentV4;
import com.zalvidor.component.util.UIHandler;
import com.zalvidor.model.home.HomeAnimation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 雪花view
 */
public class SnowViewV4 extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Action names are compared case-insensitively with each animation item's action; a sprite
     * with any other action is never drawn.
     */
    public static final String DROP = "drop";
    public static final String FLY = "fly";
    public static final String STAR = "star";

    private final List<Snow> snows = new ArrayList<Snow>();
    private final Random random = new Random();
    /**
     * Static, so it is shared by every instance, and the static InnerHandler can reach it without
     * holding a view.
     */
    private static AnimThreadV4 animThread;
    private InnerHandler innerHandler;
    private int width, height;
    private String resDir;
    private HomeFragmentV4 fragment;
    private List<HomeAnimation.AnimationItem> animations;
    private int playTime;
    private String musicPath;
    private InitThread initThread;

    public SnowViewV4(HomeFragmentV4 fragmentV4, HomeAnimation homeAnimation, String resDir) {
        super(fragmentV4.getContext());
        this.fragment = fragmentV4;
        innerHandler = new InnerHandler(this);

        SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);
        this.setZOrderOnTop(true);

        // The translucent format lets areas cleared to transparent show whatever lies underneath.
        holder.setFormat(PixelFormat.TRANSLUCENT);

        this.resDir = resDir;

        if (homeAnimation != null) {
            animations = homeAnimation.Animations;
            // playtime arrives as a string; Integer.valueOf throws NumberFormatException here if
            // it is not a number.
            playTime = Integer.valueOf(homeAnimation.playtime);
            // This is set only when homeAnimation is non-null; otherwise musicPath stays null and
            // AnimThreadV4.run draws nothing.
            musicPath = resDir + homeAnimation.backaudio;
        }
    }

    protected void doDraw(final Canvas canvas) {
        if (canvas != null) {
            // The whole surface is cleared every frame because each sprite is redrawn at its new
            // position.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (int i = 0; i < snows.size(); i++) {
                final Snow snow = snows.get(i);
                if (snow != null) {
                    final Bitmap bitmap = snow.getGraphic();
                    Snow.Coordinates coords = snow.getCoordinates();
                    if (FLY.equalsIgnoreCase(snow.getAnimationMode())) {
                        canvas.drawBitmap(bitmap, coords.getX(), coords.getY(), null);
                        if (snow.isFlyToRight()) {
                            coords.setX(coords.getX() + snow.getWidthSpeed());
                        } else {
                            coords.setX(coords.getX() - snow.getWidthSpeed());
                        }
                        coords.setY(coords.getY() + snow.getSpeed());
                        // A FLY sprite respawns at the top with a random x in [0, width - 30) once
                        // it falls below the bottom, passes the right edge, or moves more than one
                        // view width past the left edge.
                        if ((coords.getY() > height) || (coords.getX() > width) || (coords.getX() < this.getWidth() * -1)) {
                            coords.setX(random.nextInt(width - 30));
                            coords.setY(0);
                        }
                    }else if(DROP.equalsIgnoreCase(snow.getAnimationMode())){
                        canvas.drawBitmap(bitmap, coords.getX(), coords.getY(), null);
                        coords.setY(coords.getY() + snow.getSpeed());
                        // DROP sprites move only vertically; when one passes the bottom, it
                        // restarts at the top with its x unchanged.
                        if ((coords.getY() > height)) {
                            coords.setY(0);
                        }
                    }else if(STAR.equalsIgnoreCase(snow.getAnimationMode())){
                        // STAR sprites never move; their alpha goes up or down by 1 per frame
                        // between 0 and 100 (Paint alpha runs to 255, so they never become fully
                        // opaque). For example, a sprite starting at 40 and brightening takes 60
                        // frames to reach 100.
                        Paint vPaint = new Paint();
                        vPaint.setStyle(Paint.Style.STROKE);
                        vPaint.setAlpha(snow.getAlpha());
                        canvas.drawBitmap(bitmap, coords.getX(), coords.getY(),vPaint);
                        if(snow.isBrighten()){
                            snow.setAlpha(snow.getAlpha()+1);
                            if(snow.getAlpha()>=100){
                                snow.setIsBrighten(false);
                            }
                        }else{
                        snow.setAlpha(snow.getAlpha()-1);
                        if(snow.getAlpha()<=0){
                            snow.setIsBrighten(true);
                        }
                        }

                    }
                }
            }
        }
    }

    /**
     * Called from the draw thread after its loop ends, as well as being reachable from outside
     * this class.
     */
    public void clearViews(Canvas canvas) {
        snows.clear();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        if (fragment != null) {
            fragment.removeSnowView();
        }
    }

    /**
     * These sizes drive sprite sizing and placement in initSnows and the bounds checks in doDraw.
     */
    public void surfaceChanged(SurfaceHolder holder, final int format, final int w, final int h) {
        width = w;
        height = h;
    }

    /**
     * Builds count sprites for each resource of each animation item, each from its own decoded,
     * square, scaled copy of the picture.
     */
    private void initSnows() {
        snows.clear();
        if (animations != null) {
            for (int i = 0; i < animations.size(); i++) {
                HomeAnimation.AnimationItem animationItem = animations.get(i);
                for (int j = 0; j < animationItem.Resources.size(); j++) {
                    HomeAnimation.AnimationItem.ResourceItem resourceItem = animationItem.Resources.get(j);
                    int count = Integer.valueOf(resourceItem.count);
                    for (int k = 0; k < count; k++) {
                        // maxsize must exceed minsize, or nextInt throws. The size is drawn from
                        // [minsize, maxsize) and scaled against a 1080-pixel-wide baseline: at
                        // width 720, a draw of 40 gives 40 * 720 / 1080 = 26 pixels, and STAR
                        // doubles this to 52.
                        int maxSize = random.nextInt(Integer.valueOf(resourceItem.maxsize) - Integer.valueOf(resourceItem.minsize)) + Integer.valueOf(resourceItem.minsize);
                        maxSize = width * maxSize / 1080;
                        if(STAR.equalsIgnoreCase(animationItem.action)){
                            maxSize=maxSize*2;
                        }
                        int minSize = maxSize;
                        if (!TextUtils.isEmpty(resourceItem.pic)) {
                            Bitmap bitmap = decodeBitmap(resDir + "/" + resourceItem.pic, maxSize, minSize);
                            // Returns null when scaling fails; such sprites are skipped, so fewer
                            // than count may be added.
                            if (bitmap != null) {
                                final Snow snow = new Snow(bitmap);
                                snow.setAnimationMode(animationItem.action);
                                if(STAR.equalsIgnoreCase(snow.getAnimationMode())){
                                    // Stars are placed anywhere on the surface with a random
                                    // starting alpha below 100, and they start by brightening.
                                    snow.getCoordinates().setX(random.nextInt(width));
                                    snow.getCoordinates().setY(random.nextInt(height));
                                    snow.setAlpha(random.nextInt(100));
                                    snow.setIsBrighten(true);
                                }else{
                                    snow.getCoordinates().setX(random.nextInt(width - 30));
                                    snow.getCoordinates().setY(0);
                                    // Fall speed is drawn from [0, height / 100), with 0 bumped to
                                    // 1; at height 1920 this gives 1 to 18 pixels per frame.
                                    // Sideways speed is 0 to 2 and is used only by FLY.
                                    int speed = random.nextInt(height / 100);
                                    int widthSpeed=random.nextInt(3);
                                    if (speed == 0) {
                                        speed = 1;
                                    }
                                    snow.setSpeed(speed);
                                    snow.setWidthSpeed(widthSpeed);
                                    snow.setFlyToRight(random.nextBoolean());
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
        // The thread is created here but started only after InitThread has built the sprites,
        // through the handler message.
        animThread = new AnimThreadV4(holder, this);
        animThread.setRunning(true);
        animThread.playTime(playTime, musicPath);
        // InitThread is created only once per view, so its completion message is sent only after
        // the first surfaceCreated.
        if(initThread == null){
            initThread = new InitThread();
            initThread.start();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Join is retried after each interruption, so this method does not return while the draw
        // thread may still lock the canvas.
        boolean retry = true;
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
     * First reads only the image bounds, then decodes with a sample size and scales the result to
     * exactly displayW by displayH. For example, a 400x300 image with a 50x50 target gives ratios
     * of 8 and 6, so inSampleSize is 8. Sampling is applied only when both ratios exceed 1. Any
     * exception from scaling, such as a failed decode, makes the method return null.
     */
    public static Bitmap decodeBitmap(String path, int displayW, int displayH) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(path, op);
        int wRatio = (int) Math.ceil(op.outWidth / (float) displayW);
        int hRatio = (int) Math.ceil(op.outHeight / (float) displayH);
        if (wRatio > 1 && hRatio > 1) {
            if (wRatio > hRatio) {
                op.inSampleSize = wRatio;
            } else {
                op.inSampleSize = hRatio;
            }
        }
        op.inJustDecodeBounds = false;
        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(path, op);
        Bitmap scale = null;
        try{
            scale = Bitmap.createScaledBitmap(bmp, displayW, displayH, true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return scale;
    }

    /**
     * Runs the bitmap decoding off the UI thread, then signals through the handler that the draw
     * thread may start.
     */
    private class InitThread extends Thread {
        @Override
        public void run() {
            initSnows();
            innerHandler.sendEmptyMessage(0);
        }
    }

    private static class InnerHandler extends UIHandler<SnowViewV4> {
        public InnerHandler(SnowViewV4 ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 means the sprites are ready; it starts the shared draw thread, if one has
            // been created.
            if (msg.what == 0) {
                if (animThread != null) {
                    animThread.start();
                }
            }
        }
    }
}
