/*
 * Reads drawables, colors and a dimension from the current theme's attributes, each with a
 * fallback: a drawable resource id, a supplied color or a dimension resource. Most getters pair an
 * hpa_ attr with a bundled default.
 */
package com.zalvidor.component.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.zalvidor.component.R;

public class ThemeCompat {

    private static final String TAG = "ThemeUtils";

    public static Drawable getDrawable(Context context, int attr) {
        return getDrawable(context, attr, 0);
    }

    /**
     * Resolves one attr through a one-element TypedArray, so index 0 is that attr, and recycles
     * the array before any fallback load. The default is used only when the theme gives no
     * drawable and defaultId is not 0, so the two-argument form can return null.
     */
    public static Drawable getDrawable(Context context, int attr, int defaultId) {
        Drawable drawable = null;
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        drawable = ta.getDrawable(0);
        ta.recycle();
        if (drawable == null && defaultId != 0) {
            drawable = context.getResources().getDrawable(defaultId);
        }
        return drawable;
    }

    /**
     * No fallback id is passed, so the result is null when the theme does not set
     * windowContentOverlay.
     */
    public static Drawable getActionBarShadow(Context context){
        return getDrawable(context,android.R.attr.windowContentOverlay);
    }

    /**
     * Returns defaultColor when the current theme does not define attr.
     */
    public static int getColor(Context context, int attr, int defaultColor) {
        int color = defaultColor;
        int[] attrs = new int[] {attr};
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        color = ta.getColor(0, defaultColor);
        ta.recycle();
        return color;
    }

    public static int getColorPrimary(Context context) {
        Resources res = context.getResources();
        final int defaultColor = res.getColor(R.color.purple);
        return getColor(context, R.attr.hpa_colorPrimary, defaultColor);
    }

    public static int getBadgeColor(Context context) {
        Resources res = context.getResources();
        final int defaultColor = res.getColor(R.color.purple);
        return getColor(context, R.attr.hpa_badgeColor, defaultColor);
    }

    public static Drawable getListSelectorDrawable(Context context) {
        return getDrawable(context,
                R.attr.hpa_listSelector,
                R.drawable.list_selector_2);
    }

    public static Drawable getListDividerDrawable(Context context) {
        return getDrawable(context,
                R.attr.hpa_listDivider,
                R.drawable.list_divider_2);
    }

    /**
     * Same one-attr lookup as getColor, but for a dimension converted to whole pixels, with
     * divider_size_small as the default.
     */
    public static int getListDividerHeight(Context context) {
        Resources res = context.getResources();
        final int defaultHeight = res.getDimensionPixelOffset(R.dimen.divider_size_small);

        int[] attrs = new int[] { R.attr.hpa_listDividerHeight };
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        int height = ta.getDimensionPixelOffset(0, defaultHeight);
        ta.recycle();

        return height;
    }
}
