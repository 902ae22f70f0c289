/*
 * Adds per-store checked flags, keyed by long store id, to the inherited per-item checked states.
 * Setting a store flag triggers the inherited notify call, while clearChoicesForStores does not
 * notify. clear resets both the item states and the store flags.
 */
package com.zalvidor.activity.shopping;

import android.support.v4.util.LongSparseArray;

import com.zalvidor.widget.adapter.ItemCheckedStates;

public class SCItemCheckedStates extends ItemCheckedStates {

    private static final String TAG = "SCItemCheckedStates";

    private LongSparseArray<Boolean> mCheckedStoreIds = new LongSparseArray<Boolean>();

    public void setCheckedForStores(long storeId, boolean value) {
        // If the key already exists, append falls back to put, so the existing value is
        // overwritten rather than duplicated.
        mCheckedStoreIds.append(storeId, value);
        callNotifyDataSetChanged();
    }

    public boolean isCheckedForStores(long storeId) {
        // A store with no recorded flag reads as unchecked.
        return mCheckedStoreIds.get(storeId, false);
    }

    public void clearChoicesForStores() {
        mCheckedStoreIds.clear();
    }

    @Override
    public void clear() {
        super.clear();
        clearChoicesForStores();
    }

}
