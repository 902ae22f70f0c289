/*
 * ScrollView that consumes vertical drags moving more than the touch slop from the last
 * ACTION_DOWN whenever it cannot scroll in that direction. The intercept and touch handlers both
 * apply this test. Unlike NestedListView, it keeps no scrolling flag, so the test applies to every
 * move of the gesture.
 */
package com.zalvidor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {

	private static final int INVALID_POINTER = -1;
	
	private int mTouchSlop;
	private int mActivePointerId = INVALID_POINTER;
	
	/**
	 * Set only on ACTION_DOWN, so each move is compared with the gesture's start point rather than
	 * with the previous move.
	 */
	private float mLastMotionY;
	
	public NestedScrollView(Context context) {
		super(context);
		init(context);
	}
	
	public NestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				updateMotionEventWhenDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// Returning true takes the gesture from child views; later moves reach
				// onTouchEvent, which applies the same test.
				if(shouldDiscardTouchEventWhenMove(ev)) {
					return true;
				}
				break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				updateMotionEventWhenDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if(shouldDiscardTouchEventWhenMove(ev)) {
					// A consumed move skips ScrollView's handling, so the view does not scroll for
					// it, even if scrolling began earlier in the gesture.
					return true;
				}
				break;
		}

		return super.onTouchEvent(ev);
	}
	
	private void updateMotionEventWhenDown(MotionEvent ev) {
		mLastMotionY = ev.getY();
		mActivePointerId = ev.getPointerId(0);
	}
	
	private boolean shouldDiscardTouchEventWhenMove(MotionEvent ev) {
		
		int pointerIndex = ev.findPointerIndex(mActivePointerId);
        if (pointerIndex == INVALID_POINTER) {
            // If we don't have a valid id, the touch down wasn't on
            // content.
        	mActivePointerId = ev.getPointerId(pointerIndex = 0);
        }

        final int y = (int) ev.getY(pointerIndex);
        final float dy = y - mLastMotionY;
        final float ady = Math.abs(dy);
        return ady > mTouchSlop ? !canScrollVertically_Compat(-(int) dy) : false;        
	}
	
	/**
	 * A negative direction asks about scrolling up, a positive one about scrolling down. Before
	 * Ice Cream Sandwich, the answer comes from the scroll metrics. With a range of 1000 and an
	 * extent of 400, the span is 600, so up needs an offset above 0 and down an offset below 599;
	 * a span of 0 allows neither.
	 */
	@SuppressLint("NewApi")
	public boolean canScrollVertically_Compat(int direction) {
		boolean canThisScroll;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            canThisScroll = canScrollVertically(direction);
        } else {
            final int offset = computeVerticalScrollOffset();
            final int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
            if (range == 0) {
            	canThisScroll = false;
            } else if (direction < 0) {
                canThisScroll = offset > 0;
            } else {
                canThisScroll = offset < range - 1;
            }
        }
        return canThisScroll;
	}
}
