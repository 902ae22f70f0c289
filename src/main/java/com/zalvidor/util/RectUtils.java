/*
 * Computes the largest square centred in a rectangle, whose side equals the rectangle's shorter
 * side.
 */
package com.zalvidor.util;

import android.graphics.Rect;

/**
 * 图片的矩形位置操作
 *
 */
public class RectUtils {

    private static final String TAG = "RectUtils";

    /**
     * 返回与给定矩形同中心、边长为其短边的正方形
     */
    public static Rect center(int left, int top, int right, int bottom){
        Rect rect = new Rect(left, top, right, bottom);
        int width = rect.width();
        int height = rect.height();
        int minWH = Math.min(width, height);
        // Integer halving: for (0, 0, 100, 60) the half side is 30 around centre (50, 30), giving
        // (20, 0, 80, 60); an odd short side such as 61 still yields a side of 60.
        int centerWindth = minWH / 2;
        int centerX = rect.centerX();
        int centerY = rect.centerY();
        return new Rect(centerX - centerWindth, centerY - centerWindth, centerX + centerWindth, centerY + centerWindth);
    }

    public static Rect center(Rect src){
        return center(src.left, src.top, src.right, src.bottom);
    }
}
