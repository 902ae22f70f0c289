/*
 * Adds a per-item checked state to FastArrayAdapter through an ItemCheckedStates that is bound to
 * this adapter and keyed by getItemId, which here equals the position. The two objects share one
 * notification switch. setNotifyOnChange is mirrored into the ItemCheckedStates, and
 * notifyDataSetChanged re-enables it there, so a change in checked state also refreshes this
 * adapter when allowed. swapList and clear combine the list change and the clearing of choices
 * into a single refresh.
 */
package com.zalvidor.widget.adapter;

import android.content.Context;

import com.zalvidor.widget.OnItemActionListener;

import java.util.List;

public abstract class FastArrayAdapterWithICS<T> extends FastArrayAdapter<T> {
    private static final String TAG = "FastArrayAdapterWithICS";

    private ItemCheckedStates mItemCheckedStates;

    public FastArrayAdapterWithICS(Context context) {
        super(context);
        init();
    }

    public FastArrayAdapterWithICS(Context context, List<T> objects) {
        super(context, objects);
        init();
    }

    public FastArrayAdapterWithICS(Context context, OnItemActionListener onItemActionListener) {
        super(context, onItemActionListener);
        init();
    }

    public FastArrayAdapterWithICS(Context context, List<T> objects, OnItemActionListener onItemActionListener) {
        super(context, objects, onItemActionListener);
        init();
    }

    private void init() {
        mItemCheckedStates = new ItemCheckedStates();
        // setAdapter calls notifyDataSetChanged on this adapter right away, so construction
        // already sends one refresh.
        mItemCheckedStates.setAdapter(this);
    }

    public void setItemChecked(int position, boolean value) {
        // mItemCheckedStates can be null after setItemCheckedStates(null); the position is then
        // treated as unchecked and changes are dropped.
        if (mItemCheckedStates != null) {
            final long id = getItemId(position);
            mItemCheckedStates.setItemChecked(id, value);
        }
    }

    public boolean isItemChecked(int position) {
        if (mItemCheckedStates != null) {
            final long id = getItemId(position);
            return mItemCheckedStates.isItemChecked(id);
        } else {
            return false;
        }
    }

    public void clearChoices() {
        if (mItemCheckedStates != null) {
            mItemCheckedStates.clear();
        }
    }

    public void setItemCheckedStates(ItemCheckedStates itemCheckedStates) {
        // The old states object is detached first so it stops refreshing this adapter; attaching
        // the new one refreshes this adapter once.
        if (mItemCheckedStates != itemCheckedStates) {
            if (mItemCheckedStates != null) {
                mItemCheckedStates.setAdapter(null);
            }

            if (itemCheckedStates != null) {
                itemCheckedStates.setAdapter(this);
            }

            mItemCheckedStates = itemCheckedStates;
        }
    }

    public ItemCheckedStates getItemCheckedStates() {
        return mItemCheckedStates;
    }

    @Override
    public void swapList(List<T> items) {
        swapList(items, true);
    }

    public void swapList(List<T> items, boolean clearChoices) {
        // Saving the flag lets super.swapList and clearChoices run silently, and then one
        // notifyDataSetChanged covers both; if notifications were already off, nothing is sent and
        // they stay off.
        final boolean notifyOnChange = mNotifyOnChange;
        if (notifyOnChange) setNotifyOnChange(false);

        super.swapList(items);
        if (clearChoices) clearChoices();

        if (notifyOnChange) notifyDataSetChanged();
    }

    @Override
    public void clear() {
        final boolean notifyOnChange = mNotifyOnChange;
        if (notifyOnChange) setNotifyOnChange(false);

        super.clear();
        clearChoices();

        if (notifyOnChange) notifyDataSetChanged();
    }

    @Override
    public void setNotifyOnChange(boolean notifyOnChange) {
        super.setNotifyOnChange(notifyOnChange);
        if (mItemCheckedStates != null) {
            mItemCheckedStates.setNotifyOnChange(notifyOnChange);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mItemCheckedStates != null) {
            mItemCheckedStates.setNotifyOnChange(true);
        }
    }
}
