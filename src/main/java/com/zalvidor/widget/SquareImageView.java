/*
 * Makes an ImageView square by measuring it once against the parent's constraints, choosing one
 * side as the edge length according to a stretch mode, and then re-measuring with that edge for
 * both width and height. The mode comes from the stretchMode XML attribute or from setStretchMode.
 * Max-size uses the larger side, min-size uses the smaller, vertical copies the width and
 * horizontal copies the height.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalvidor.activity.R;

public class SquareImageView extends ImageView {

    /**
     * Any value other than these four is measured the same way as STRETCH_MAX_SIZE.
     */
    public static final int STRETCH_MAX_SIZE = 0;
    public static final int STRETCH_VERTICAL = 1;
    public static final int STRETCH_HORIZONTAL = 2;
    public static final int STRETCH_MIN_SIZE = 3;

    private int mStretchMode = STRETCH_MAX_SIZE;

    public SquareImageView(Context context) {
        // This passes null attrs straight to the superclass and skips the attribute read, so
        // mStretchMode keeps STRETCH_MAX_SIZE.
        super(context, null);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView);
        mStretchMode = a.getInt(R.styleable.SquareImageView_stretchMode, STRETCH_MAX_SIZE);
        a.recycle();
    }

    public void setStretchMode(int stretchMode) {
        if (stretchMode != mStretchMode) {
            mStretchMode = stretchMode;
            // Both calls are needed: requestLayout re-runs onMeasure with the new mode, and
            // invalidate redraws the view.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns the minimum for UNSPECIFIED, the spec size for EXACTLY, and the
        // smaller of the two for AT_MOST.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // These are provisional dimensions, read back below through getMeasuredWidth and
        // getMeasuredHeight before the final measure.
        setMeasuredDimension(width, height);

        int size, mode;
        switch (mStretchMode) {
            case STRETCH_VERTICAL:
                size = getMeasuredWidth();
                mode = MeasureSpec.getMode(widthMeasureSpec);
                break;
            case STRETCH_HORIZONTAL:
                size = getMeasuredHeight();
                mode = MeasureSpec.getMode(heightMeasureSpec);
                break;
            case STRETCH_MIN_SIZE:
                int size_w = getMeasuredWidth(), size_h = getMeasuredHeight();
                boolean stretchVertical = size_w < size_h;
                // For example, a 300 by 200 provisional measure gives a size of 200 with the
                // height spec's mode.
                size = stretchVertical ? size_w : size_h;
                mode = stretchVertical ? MeasureSpec.getMode(widthMeasureSpec) : MeasureSpec.getMode(heightMeasureSpec);
                break;
            case STRETCH_MAX_SIZE:
            default:
                size_w = getMeasuredWidth();
                size_h = getMeasuredHeight();
                // size_w, size_h and stretchVertical are declared in the case above and share the
                // switch scope, so they are only assigned here. For example, 300 by 200 picks 300
                // with the width spec's mode.
                stretchVertical = size_w > size_h;
                size = stretchVertical ? size_w : size_h;
                mode = stretchVertical ? MeasureSpec.getMode(widthMeasureSpec) : MeasureSpec.getMode(heightMeasureSpec);
                break;
        }

        // The same spec goes to both axes, so with an EXACTLY mode the result is a size-by-size
        // square.
        int finalSpec = MeasureSpec.makeMeasureSpec(size, mode);
        super.onMeasure(finalSpec, finalSpec);
    }
}
