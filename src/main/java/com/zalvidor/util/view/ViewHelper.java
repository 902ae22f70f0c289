/*
 * Both methods build a child's measure specs from the parent's specs, its padding and the child's
 * layout params, then measure the child. The margin variant also subtracts the child's margins and
 * the space already used. A child without layout params is measured as match-parent wide and
 * wrap-content high.
 */
package com.zalvidor.util.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Measures a child against its parent's specs the way ViewGroup's protected helpers do.
 */
public class ViewHelper {

    public static void measureChild(ViewGroup parent, View child, int parentWidthMeasureSpec,
                                    int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams(child);
        // With a parent spec of EXACTLY 400, padding 16 on each side and width MATCH_PARENT, the
        // child gets EXACTLY 368.
        int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), lp.width);
        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    public static void measureChildWithMargins(ViewGroup parent, View child, int parentWidthMeasureSpec,
                                               int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.LayoutParams lp = getLayoutParams(child);
        int horizontal = parent.getPaddingLeft() + parent.getPaddingRight() + widthUsed;
        int vertical = parent.getPaddingTop() + parent.getPaddingBottom() + heightUsed;
        // Margins count only for MarginLayoutParams; plain LayoutParams measure as if every margin
        // were zero.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            horizontal += mlp.leftMargin + mlp.rightMargin;
            vertical += mlp.topMargin + mlp.bottomMargin;
        }
        child.measure(ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, horizontal, lp.width),
                ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, vertical, lp.height));
    }

    private static ViewGroup.LayoutParams getLayoutParams(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // This default is not set on the child; it only feeds this one measurement.
        return lp != null ? lp : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
