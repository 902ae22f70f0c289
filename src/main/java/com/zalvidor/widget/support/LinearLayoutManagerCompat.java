/*
 * Extends LinearLayoutManager so that its saved state also records the first visible adapter
 * position and that item's leading-edge pixel offset. Restoring reads them back and scrolls with
 * scrollToPositionWithOffset, returning the list to the same partly scrolled spot. The extra state
 * travels in the nested SavedState, which wraps the superclass state and appends two ints to the
 * parcel.
 */
package com.zalvidor.widget.support;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.AbsSavedState;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * LinearLayoutManager that saves and restores the first visible item position and its offset.
 */
public class LinearLayoutManagerCompat extends LinearLayoutManager {

	private static final String	TAG	= "LinearLayoutManagerCompat";

	public LinearLayoutManagerCompat(Context context) {
		super(context);
	}

	public LinearLayoutManagerCompat(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public LinearLayoutManagerCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState myState = new SavedState(superState);

		// NO_POSITION here (an empty or not laid out list) skips the offset, so it stays 0.
		myState.targetScrollPosition = findFirstVisibleItemPosition();
		if (myState.targetScrollPosition != RecyclerView.NO_POSITION) {
			View view = findViewByPosition(myState.targetScrollPosition);
			// The saved offset is the item's left or top edge, depending on orientation. If the
			// first visible row's top is at -40, the later restore calls
			// scrollToPositionWithOffset(pos, -40) and that row stays partly scrolled off.
			myState.targetScrollPositionOffset = getOrientation() == HORIZONTAL ? view.getLeft() : view.getTop();
		}
		return myState;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The class must match exactly, so a subclass of SavedState or a foreign state goes
		// straight to the superclass untouched.
		if ((null != state) && (state.getClass().equals(SavedState.class))) {
			SavedState myState = (SavedState) state;
			// The base state is restored first, so the scroll below is applied on top of it.
			super.onRestoreInstanceState(myState.getSuperState());

			final int count = getChildCount();
			final int scrollPosition = myState.targetScrollPosition;
			final int scrollOffset = myState.targetScrollPositionOffset;
			// The scroll is applied only when a position was saved and it is below the current
			// child count; otherwise the base restore stands alone.
			if ((scrollPosition != RecyclerView.NO_POSITION) && (scrollPosition < count)) {
				scrollToPositionWithOffset(scrollPosition, scrollOffset);
			}
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	public static class SavedState extends AbsSavedState {
		public int									targetScrollPosition;

		public int									targetScrollPositionOffset;

		public static final Parcelable.Creator<SavedState>	CREATOR	= new Parcelable.Creator<SavedState>() {
																		public SavedState createFromParcel(
																				Parcel in) {
																			return new SavedState(in);
																		}

																		public SavedState[] newArray(int size) {
																			return new SavedState[size];
																		}
																	};

		/**
		 * Reads in the same order writeToParcel writes: the superclass state, the position, then
		 * the offset.
		 */
		SavedState(Parcel in) {
			super(in, SavedState.class.getClassLoader());
			this.targetScrollPosition = in.readInt();
			this.targetScrollPositionOffset = in.readInt();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(this.targetScrollPosition);
			dest.writeInt(this.targetScrollPositionOffset);
		}

	}

}
