/*
 * Draws a round floating button that starts hidden and sits over the bottom-right corner of a
 * target view. A subclass learns of each scroll through onScroll and calls show or hide itself.
 * setTargetView records the target and moves this button into a FrameLayout over it. When the
 * target's parent is another kind of layout, it first wraps the target in a new FrameLayout. The
 * constructor styles the button as a white arrow on a translucent black oval at least 44dp square.
 */
package com.zalvidor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A round "back to top" button that floats over the bottom right corner of a scrolling target
 * view; subclasses decide in {@link #onScroll(View)} when it shows.
 */
public abstract class ScrollToTopView<T extends View> extends TextView {

    /**
     * Set only by setTargetView, even when the button could not be placed; null until then.
     */
    private T mTargetView;

    public ScrollToTopView(Context context) {
        this(context, null);
    }

    public ScrollToTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollToTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        setText("\u2191");
        setTextColor(Color.WHITE);
        setTextSize(20);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0x99000000);
        setBackgroundDrawable(background);
        // 44dp in pixels, truncated by the cast; for example 88 on a screen of density 2.
        int size = (int) (44 * density);
        setMinimumWidth(size);
        setMinimumHeight(size);
        // Stays hidden until a subclass calls show.
        setVisibility(GONE);
    }

    public abstract void onScroll(T view);

    public T getTargetView() {
        return mTargetView;
    }

    /**
     * Places this button over the target: into the target's parent when that is a FrameLayout,
     * otherwise into a FrameLayout put in the target's place.
     */
    public void setTargetView(T target) {
        mTargetView = target;
        // Detaching from any earlier parent first lets this method run again for a new target
        // without adding this view twice, which a ViewGroup refuses.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        // With no target, or a target not yet in a layout, the button stays detached, but the
        // field above still holds the target.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup targetParent = (ViewGroup) target.getParent();
        FrameLayout container;
        if (targetParent instanceof FrameLayout) {
            container = (FrameLayout) targetParent;
        } else {
            // The wrapper takes the target's index and layout params, so it fills the target's old
            // slot and sibling order is kept; the target is stretched to fill the wrapper.
            int index = targetParent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            targetParent.removeView(target);
            container = new FrameLayout(getContext());
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            targetParent.addView(container, index, targetParams);
        }
        // A 16dp gap on every side keeps the button off the corner's edges, e.g. 32 px at density
        // 2.
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        lp.setMargins(margin, margin, margin, margin);
        container.addView(this, lp);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
