/*
 * Holds one sprite: its bitmap, its position, and the settings that doDraw in SnowViewV4 reads
 * each frame, namely the animation mode, fall speed, sideways speed and direction, alpha, and
 * whether the alpha is currently rising.
 */
package com.zalvidor.activity.home.snow;

import android.graphics.Bitmap;

/**
 * 雪花
 */
public class Snow {
    private Coordinates _coordinates;
    private boolean flyToRight;// 飞动时是否向右
    private Bitmap _bitmap;//雪花图片
    private int speed;//下落的速度
    private int widSpeed;//移动的速度
    private String animationMode;
    private int alpha;
    /**
     * True while a STAR sprite's alpha is counting up, and false while it is counting down.
     */
    private boolean isBrighten;
    public Snow(Bitmap pBitmap) {
        _bitmap = pBitmap;
        _coordinates = new Coordinates();
    }

    public void setAnimationMode(String mode) {
        this.animationMode = mode;
    }

    public boolean isBrighten() {
        return isBrighten;
    }

    public void setIsBrighten(boolean isBrighten) {
       this.isBrighten =isBrighten;
    }

    public String getAnimationMode() {
        return animationMode;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return  this.alpha;
    }

    public Bitmap getGraphic() {
        return _bitmap;
    }

    public Coordinates getCoordinates() {
        return _coordinates;
    }

    public boolean isFlyToRight() {
        return flyToRight;
    }

    public void setFlyToRight(boolean flyToRight) {
        this.flyToRight = flyToRight;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getWidthSpeed() {
        return widSpeed;
    }

    public void setWidthSpeed(int speed) {
        this.widSpeed = speed;
    }

    /**
     * Non-static inner class, so it can read the owning Snow's bitmap size; it stores the top-left
     * corner but its getters and setters work with the centre.
     */
    public class Coordinates {
        private int _x = 100;
        private int _y = 0;

        public int getX() {
            return _x+_bitmap.getWidth()/2;
        }

        /**
         * Converts the centre to a stored left edge: with a 40-pixel-wide bitmap, setX(100) stores
         * 80, and getX then returns 100 again.
         */
        public void setX(final int pX) {
            _x = pX-_bitmap.getWidth()/2;
        }

        public int getY() {
            return _y+ _bitmap.getHeight()/2;
        }

        public void setY(final int pY) {
            _y = pY- _bitmap.getHeight()/2;
        }

        /**
         * Prints the stored top-left values, not the centre values that getX and getY return.
         */
        public String toString() {
            return "Coordinates: (" + _x + "/" + _y + ")";
        }
    }
}
