/*
 * Backs a BaseAdapter with a List and gives it list-style editing methods that change the list and
 * then notify observers. Most edits notify through callNotifyDataSetChanged, which is gated by
 * mNotifyOnChange. setNotifyOnChange(false) silences them, and the next direct
 * notifyDataSetChanged both notifies and turns the flag back on. getView reuses a convertView when
 * one is given, otherwise asks newView, and then always calls bindView; both are empty hooks for
 * subclasses. Item ids are simply positions.
 */
package com.zalvidor.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvidor.widget.OnItemActionListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class FastArrayAdapter<T> extends BaseAdapter {
    private static final String TAG = "FastArrayAdapter";

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Package-visible so subclasses in this package such as ElementAdapter can read the current
     * list; a supplied list is stored as given, not copied, so outside changes to it show up on
     * the next refresh.
     */
    List<T> mObjects;

    private OnItemActionListener mOnItemActionListener;
    /**
     * True means edits notify at once; false defers notification until notifyDataSetChanged is
     * called directly.
     */
    boolean mNotifyOnChange = true;

    public FastArrayAdapter(Context context, List<T> objects, OnItemActionListener onItemActionListener) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mObjects = (objects == null) ? new ArrayList<T>() : objects;
        mOnItemActionListener = onItemActionListener;
    }

    public FastArrayAdapter(Context context) {
        this(context, null, null);
    }

    public FastArrayAdapter(Context context, List<T> objects) {
        this(context, objects, null);
    }

    public FastArrayAdapter(Context context, OnItemActionListener onItemActionListener) {
        this(context, null, onItemActionListener);
    }

    public boolean contains(T object) {
        return mObjects.contains(object);
    }

    public void swapList(List<T> items) {
        mObjects = (items == null) ? new ArrayList<T>() : items;
        callNotifyDataSetChanged();
    }

    public boolean add(T object) {
        final boolean added = mObjects.add(object);
        if (added) {
            callNotifyDataSetChanged();
        }

        return added;
    }

    public boolean addAll(Collection<? extends T> collection) {
        final boolean added = mObjects.addAll(collection);
        if (added) {
            callNotifyDataSetChanged();
        }

        return added;
    }

    public boolean addAll(Collection<? extends T> collection, int index) {
        // List.addAll takes the index first; an index outside 0..size throws
        // IndexOutOfBoundsException.
        final boolean added = mObjects.addAll(index, collection);
        if (added) {
            callNotifyDataSetChanged();
        }

        return added;
    }

    public boolean addAll(T... items) {
        // Collections.addAll returns true only if some element was added, so an empty array leaves
        // the adapter silent.
        final boolean added = Collections.addAll(mObjects, items);
        if (added) {
            callNotifyDataSetChanged();
        }

        return added;
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        callNotifyDataSetChanged();
    }

    public boolean remove(T object) {
        final boolean removed = mObjects.remove(object);
        if (removed) {
            callNotifyDataSetChanged();
        }

        return removed;
    }

    public boolean removeAll(List<T> items) {
        final boolean removed = mObjects.removeAll(items);
        if (removed) {
            // Calls notifyDataSetChanged directly, so this notifies even while
            // setNotifyOnChange(false) is in effect, and it also resets the flag to true.
            notifyDataSetChanged();
        }

        return removed;
    }

    public void clear() {
        mObjects.clear();
        callNotifyDataSetChanged();
    }

    private void callNotifyDataSetChanged() {
        if (mNotifyOnChange) notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Resetting the flag here makes suppression last only until the next refresh; for example,
        // setNotifyOnChange(false), add(a), add(b), notifyDataSetChanged() gives one refresh for
        // both adds.
        mNotifyOnChange = true;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return mInflater.inflate(resource, root, attachToRoot);
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        mOnItemActionListener = onItemActionListener;
    }

    protected void callOnItemActionListener(View v, int action, int position) {
        if (mOnItemActionListener != null) {
            mOnItemActionListener.onItemAction(v, action, position);
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    @Override
    public View getView(int position,
                        View convertView, ViewGroup parent) {
        View view = (convertView == null) ? newView(position, parent) : convertView;
        bindView(position, view);
        return view;
    }

    protected View newView(int position, ViewGroup parent) {
        // Stub implementation
        return null;
    }

    protected void bindView(int position, View view) {
        // Stub implementation
    }
}
