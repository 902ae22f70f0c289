/*
 * Records a Boolean per item id in a LongSparseArray. After setItemChecked, clear and setAdapter
 * it asks the attached BaseAdapter to refresh, unless no adapter is attached or
 * setNotifyOnChange(false) is in effect. Ids with no entry read as unchecked.
 */
package com.zalvidor.widget.adapter;

import android.support.v4.util.LongSparseArray;
import android.widget.BaseAdapter;

public class ItemCheckedStates {
    private static final String TAG = "ItemCheckedStates";

    private BaseAdapter mAdapter;
    private boolean mNotifyOnChange = true;

    private LongSparseArray<Boolean> mCheckedItemIds;

    public ItemCheckedStates() {
        super();
        mCheckedItemIds = new LongSparseArray<Boolean>();
    }

    /**
     * index runs over the stored entries, 0 to getCount() - 1, in ascending id order; entries set
     * to false are stored and counted too.
     */
    public long getItemId(int index) {
        return mCheckedItemIds.keyAt(index);
    }

    public boolean isItemCheckedAt(int index) {
        return Boolean.TRUE.equals(mCheckedItemIds.valueAt(index));
    }

    public int getCount() {
        return mCheckedItemIds.size();
    }

    public void setItemChecked(long itemId, boolean value) {
        // append is fastest when ids arrive in ascending order and otherwise behaves like put,
        // replacing any existing entry for the id.
        mCheckedItemIds.append(itemId, value);
        callNotifyDataSetChanged();
    }

    public boolean isItemChecked(long itemId) {
        return mCheckedItemIds.get(itemId, false);
    }

    public void removeItem(long itemId) {
        // Removal does not refresh the adapter.
        mCheckedItemIds.delete(itemId);
    }

    public void clear() {
        mCheckedItemIds.clear();
        callNotifyDataSetChanged();
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        callNotifyDataSetChanged();
    }

    protected void callNotifyDataSetChanged() {
        if (mAdapter != null && mNotifyOnChange) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        mNotifyOnChange = true;
        callNotifyDataSetChanged();
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }
}
