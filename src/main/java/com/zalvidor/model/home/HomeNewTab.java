/*
 * Pairs selected and unselected bitmaps with a tab code.
 */
package com.zalvidor.model.home;

import android.graphics.Bitmap;

public class HomeNewTab {
    public Bitmap onBitmap;
    public Bitmap offBitmap;
    public String code;
}
