/*
 * onMeasure and onLayout apply the same wrapping rule: children go left to right, and a row breaks
 * when the next child, margins included, would pass the width inside the padding. Measuring sums
 * row heights and tracks the widest row. Layout then walks the children row by row, placing each
 * by the stored vertical gravity. GONE children take no space in either pass.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A RadioGroup that lays its children out in rows, wrapping to a new row when one is full.
 * Children keep RadioGroup.LayoutParams and their margins.
 */
public class RadioFlow extends RadioGroup {

    /**
     * Only the vertical part is read, and only CENTER_VERTICAL and BOTTOM change placement;
     * anything else aligns to the row top.
     */
    private int mGravity = Gravity.TOP;

    public RadioFlow(Context context) {
        super(context);
    }

    public RadioFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        mGravity = gravity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width never wraps, so all children share one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full width with nothing marked used, so its spec
            // does not shrink as the row fills.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test gives a child wider than maxWidth its own row instead of an
            // empty one before it. With maxWidth 300 and children 120, 120, 120, the rows are 240
            // and 120 and usedWidth is 240.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is never closed inside the loop, so its height is added here; with no
        // visible children it stays 0.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int count = getChildCount();
        int lineStart = 0;
        int top = getPaddingTop();
        while (lineStart < count) {
            int lineEnd = lineStart;
            int lineWidth = 0;
            int lineHeight = 0;
            // lineEnd stops one past the row's last child, GONE ones included, so the placing loop
            // below covers exactly that range.
            for (; lineEnd < count; lineEnd++) {
                View child = getChildAt(lineEnd);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                // This is the same test as onMeasure, written in coordinates: left padding plus
                // row width plus child, against the right edge minus padding.
                if (lineWidth > 0 && getPaddingLeft() + lineWidth + childWidth > maxRight) {
                    break;
                }
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            int left = getPaddingLeft();
            for (int i = lineStart; i < lineEnd; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childTop = top + lp.topMargin;
                // space is what the row leaves beside the child; a 48-pixel row and a 32-pixel
                // child without margins give 16, so centring moves the child down 8.
                int space = lineHeight - child.getMeasuredHeight() - lp.topMargin - lp.bottomMargin;
                if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                    childTop += space / 2;
                } else if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                    childTop += space;
                }
                left += lp.leftMargin;
                child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.rightMargin;
            }
            top += lineHeight;
            lineStart = lineEnd;
        }
    }
}
