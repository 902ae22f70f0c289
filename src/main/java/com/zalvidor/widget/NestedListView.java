/*
 * ListView that, until scrolling has begun, consumes vertical drags beyond the touch slop that
 * head in a direction the list cannot scroll. It returns true for them without passing them to
 * ListView's handling. Both onInterceptTouchEvent and onTouchEvent apply the same rule, measuring
 * from the Y of the last ACTION_DOWN. An internal scroll listener stays registered with
 * AbsListView and forwards every call to the client's listener. It also marks when scrolling has
 * begun, which switches the rule off until the gesture ends.
 */
package com.zalvidor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.ListViewAutoScrollHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

public class NestedListView extends ListView {

	private static final int INVALID_POINTER = -1;
	
	/**
	 * Set once the scroll state leaves idle and cleared only on down, up or cancel. After the list
	 * starts scrolling, no further move of that gesture is consumed.
	 */
	private boolean mIsInScrolling;
	private int mTouchSlop;
	private int mActivePointerId = INVALID_POINTER;
	
	/**
	 * Y of the last ACTION_DOWN; moves do not update it, so distance is measured from the start of
	 * the gesture.
	 */
	private float mLastMotionY;
	
	private ListViewAutoScrollHelper mScrollHelper;
	private AbsListView.OnScrollListener mOnScrollListener;
	/**
	 * The only listener ever registered with the superclass; the client's listener receives every
	 * callback through it.
	 */
	private AbsListView.OnScrollListener mScrollListenerDelegate = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
			
			if(scrollState != SCROLL_STATE_IDLE) {
				mIsInScrolling = true;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if(mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};
	
	public NestedListView(Context context) {
		super(context);
		init(context);
	}
	
	public NestedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NestedListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		super.setOnScrollListener(mScrollListenerDelegate);
	}
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
		// Registers the delegate again instead of l, so state tracking keeps working whatever the
		// client sets; null only stops the forwarding.
		super.setOnScrollListener(mScrollListenerDelegate);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				mIsInScrolling = false;
				updateMotionEventWhenDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// Returning true takes the rest of the gesture from child views, and later events
				// go to onTouchEvent.
				if(!mIsInScrolling && shouldDiscardTouchEventWhenMove(ev)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsInScrolling = false;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				mIsInScrolling = false;
				updateMotionEventWhenDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// Returning true consumes the move without ListView's handling, so the list does
				// not move for it.
				if(!mIsInScrolling && shouldDiscardTouchEventWhenMove(ev)) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Up and cancel both end the gesture, so the flag is reset for the next one.
				mIsInScrolling = false;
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

        // Worked case: down at y 100, move to y 130, slop 24. This gives dy 30, above the slop, so
        // direction -30 asks whether the list can scroll toward its top; at the top the answer is
        // false and the move is consumed. Moves within the slop are never consumed.
        final int y = (int) ev.getY(pointerIndex);
        final float dy = y - mLastMotionY;
        final float ady = Math.abs(dy);
        return ady > mTouchSlop ? !canScrollList_Compat(-(int) dy) : false;        
	}
	
	/**
	 * A negative direction asks about scrolling toward the top, a positive one toward the bottom.
	 * From KitKat the framework's canScrollList answers; before that, the support library's
	 * ListViewAutoScrollHelper is asked.
	 */
	@SuppressLint("NewApi")
	public boolean canScrollList_Compat(int direction) {
		boolean canScroll;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	canScroll = canScrollList(direction);
        } else {
        	ensureScrollHelper();
            canScroll = mScrollHelper.canTargetScrollVertically(direction);
        }
        return canScroll;
	}

	/**
	 * Creates the helper on first use, so it is built only on the pre-KitKat path.
	 */
	private void ensureScrollHelper() {
		if (mScrollHelper == null) {
			mScrollHelper = new ListViewAutoScrollHelper(this);
		}
	}
	
}
