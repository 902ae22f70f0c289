/*
 * Wraps a ListView's touch handling so that, before any scroll starts, a vertical drag past the
 * touch slop that the list cannot follow is answered with true instead of being forwarded to the
 * list. The host view routes its onInterceptTouchEvent and onTouchEvent calls through this class,
 * and the class forwards all other events to the list. The class installs its own scroll listener
 * on the list; that listener passes each callback on to the one set with setOnScrollListener and
 * sets mIsInScrolling once the list leaves the idle state. A down, up or cancel event clears the
 * flag. Once the flag is set, later moves go to the list until the gesture ends.
 */
package com.zalvidor.widget.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.ListViewAutoScrollHelper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

public class NestedListViewGestureDelegate {

	private final ListView						mListView;

	private AbsListView.OnScrollListener		mOnScrollListener;

	/**
	 * Id of the pointer whose y is tracked; it is set on each down and replaced when it is no
	 * longer in the event.
	 */
	private int									mActivePointerId	= INVALID_POINTER;

	private static final int					INVALID_POINTER		= -1;

	/**
	 * Y of the down event. It is not updated on moves, so the drag is measured from the start of
	 * the gesture.
	 */
	private float								mLastMotionY;

	private int									mTouchSlop;

	private boolean								mIsInScrolling;

	private ListViewAutoScrollHelper			mScrollHelper;

	private AbsListView.OnScrollListener	mScrollListenerDelegate	= new AbsListView.OnScrollListener() {

																		@Override
																		public void onScrollStateChanged(
																				AbsListView view, int scrollState) {
																			if (mOnScrollListener != null) {
																				mOnScrollListener.onScrollStateChanged(
																						view, scrollState);
																			}
																			if (scrollState != SCROLL_STATE_IDLE) {
																				// begin scrolling
																				mIsInScrolling = true;
																			}
																		}

																		@Override
																		public void onScroll(AbsListView view,
																				int firstVisibleItem,
																				int visibleItemCount,
																				int totalItemCount) {
																			if (mOnScrollListener != null) {
																				mOnScrollListener.onScroll(view,
																						firstVisibleItem,
																						visibleItemCount,
																						totalItemCount);
																			}
																		}
																	};

	public NestedListViewGestureDelegate(ListView listView) {
		mListView = listView;
		init(mListView.getContext());
	}

	private void init(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();

		// Attaching the delegate here means mIsInScrolling works even if no outside listener is
		// ever set.
		mListView.setOnScrollListener(mScrollListenerDelegate);
	}

	/**
	 * The listener is stored and the delegate is attached again, so callbacks still reach
	 * mIsInScrolling.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
		mListView.setOnScrollListener(mScrollListenerDelegate);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			mIsInScrolling = false;
			updateMotionEventWhenDown(ev);
		}
			break;

		case MotionEvent.ACTION_MOVE: {
			if (!mIsInScrolling && shouldDiscardTouchEventWhenMove(ev)) {
				return true;
			}
		}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			mIsInScrolling = false;
		}
			break;
		}

		return mListView.onInterceptTouchEvent(ev);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			mIsInScrolling = false;
			updateMotionEventWhenDown(ev);
		}
			break;

		case MotionEvent.ACTION_MOVE: {
			if (!mIsInScrolling && shouldDiscardTouchEventWhenMove(ev)) {
				return true;
			}
		}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			mIsInScrolling = false;
		}
			break;
		}

		return mListView.onTouchEvent(ev);
	}

	private void updateMotionEventWhenDown(MotionEvent ev) {
		mLastMotionY = ev.getY();
		mActivePointerId = ev.getPointerId(0);
	}

	/**
	 * If the tracked pointer is gone, the first pointer takes over and its id is kept for later
	 * moves. A finger moving down gives a positive diff, so the list is asked about the negative
	 * (toward the top) direction. With a down at y=100, a move to y=130 and a slop of 24, the drag
	 * is 30 > 24, and true comes back when the list is already at its top.
	 */
	private boolean shouldDiscardTouchEventWhenMove(MotionEvent ev) {
		int pointerIndex = ev.findPointerIndex(mActivePointerId);
		if (pointerIndex == -1) {
			pointerIndex = 0;
			mActivePointerId = ev.getPointerId(pointerIndex);
		}

		final int y = (int) ev.getY(pointerIndex);

		final float yDiffRaw = y - mLastMotionY;
		final float yDiff = Math.abs(yDiffRaw);
		if (yDiff > mTouchSlop && !canScrollList_Compat(-(int) yDiffRaw)) {
			return true;
		}

		return false;
	}

	@SuppressLint("NewApi")
	public boolean canScrollList_Compat(int direction) {
		boolean canScroll = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
			canScroll = mListView.canScrollList(direction);
		} else {
			ensureScrollHelper();
			canScroll = mScrollHelper.canTargetScrollVertically(direction);
		}
		return canScroll;
	}

	/** compat for List */
	private void ensureScrollHelper() {
		if (mScrollHelper == null) {
			mScrollHelper = new ListViewAutoScrollHelper(mListView);
		}
	}

}
