/*
 * Owns one ElementAdapter, created lazily on the first getAdapter call, and offers element-level
 * operations on it. These are adding without duplicates, removal and lookup by key. Recycling and
 * hierarchy save/restore are passed to every element in list order. Every method goes through
 * getAdapter, so the adapter exists before any of them touches it.
 */
package com.zalvidor.widget.adapter;

import android.content.Context;
import android.os.Bundle;
import android.widget.BaseAdapter;

public class AdapterElementManager {
    private static final String TAG = "ListElementManager";

    private final Context mContext;
    private ElementAdapter mListAdapter;

    public static AdapterElementManager newInstance(Context context) {
        return new AdapterElementManager(context);
    }

    public AdapterElementManager(Context context) {
        mContext = context;
    }

    public BaseAdapter getAdapter() {
        if (mListAdapter == null) {
            mListAdapter = new ElementAdapter(mContext);
        }

        return mListAdapter;
    }

    public int getElementCount() {
        return getAdapter().getCount();
    }

    public AdapterElement getElement(int position) {
        ElementAdapter adapter = (ElementAdapter) getAdapter();
        return adapter.getItem(position);
    }

    public boolean addElement(AdapterElement element) {
        ElementAdapter adapter = (ElementAdapter) getAdapter();
        // An element that is already present counts as success and is not added twice; otherwise
        // the adapter's own add result is returned.
        return adapter.contains(element) ? true : adapter.add(element);
    }

    public boolean removeElement(AdapterElement element) {
        ElementAdapter adapter = (ElementAdapter) getAdapter();
        return adapter.remove(element);
    }

    /**
     * Scans in position order and returns the first element whose key equals key, or null when
     * nothing matches; key must be non-null because equals is called on it.
     */
    public AdapterElement findElement(String key) {
        ElementAdapter adapter = (ElementAdapter) getAdapter();
        AdapterElement element;
        for (int i = 0; i < adapter.getCount(); i++) {
            element = adapter.getItem(i);
            if (key.equals(element.getKey())) return element;
        }
        return null;
    }

    public void recycleElements() {
        int count = getElementCount();
        for (int i = 0; i < count; i++) {
            getElement(i).recycleViews();
        }
    }

    public void saveHierarchyState(Bundle container) {
        int count = getElementCount();
        for (int i = 0; i < count; i++) {
            getElement(i).saveHierarchyState(container);
        }
    }

    public void restoreHierarchyState(Bundle container) {
        int count = getElementCount();
        for (int i = 0; i < count; i++) {
            getElement(i).restoreHierarchyState(container);
        }
    }
}
