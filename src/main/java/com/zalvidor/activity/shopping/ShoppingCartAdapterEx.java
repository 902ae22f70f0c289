package com.zalvidor.activity.shopping;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvidor.activity.R;

/**
 * "Empty View" is a special View that will be returned when ShoppingCartAdapter does not have any
 * items. In order for the "empty view" to get shown, you need to call {@link #shouldShowEmptyViewIfEmpty(boolean)}.
 * Remember that it's a special View, so take it into account when working with items, e.g. {@link #getCount()}.
 */
public abstract class ShoppingCartAdapterEx extends BaseAdapter {

    /**
     * A negative type is used so it can never collide with the wrapped adapter's view types.
     */
    private static final int ITEM_VIEW_EMPTY = -2;

    private static final String TAG = "ShoppingCartAdapterEx";

    private Context mContext;
    private ShoppingCartAdapter mAdapter;
    private boolean mShouldShowEmptyViewWhenEmpty;
    private int mObserverCount;

    public ShoppingCartAdapterEx(Context context, ShoppingCartAdapter adapter) {
        mContext = context;
        mAdapter = adapter;

        mAdapter.registerDataSetObserver(mDataSetObserver);
    }

    @Override
    public int getCount() {
        int count = mAdapter.getCount();
        if (count == 0 && mShouldShowEmptyViewWhenEmpty) {
            count = 1;     // Show "Empty View" in such scenario
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // One more view type than the wrapped adapter reports is declared for the empty row.
        return mAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position maps to the empty type while the wrapped list is empty and the flag is set;
        // getItem then returns null and getItemId 0 for it.
        return (mAdapter.getCount() == 0 && mShouldShowEmptyViewWhenEmpty) ? ITEM_VIEW_EMPTY : mAdapter.getItemViewType(position);
    }

    @Override
    public Object getItem(int position) {
        switch (getItemViewType(position)) {
            case ITEM_VIEW_EMPTY:
                return null;
            default:
                return mAdapter.getItem(position);
        }
    }

    @Override
    public long getItemId(int position) {
        switch (getItemViewType(position)) {
            case ITEM_VIEW_EMPTY:
                return 0;
            default:
                return mAdapter.getItemId(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case ITEM_VIEW_EMPTY:
                return getEmptyView(convertView, parent);
            default:
                return mAdapter.getView(position, convertView, parent);
        }
    }

    private View getEmptyView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sc_include_empty_2, parent, false);
        }
        // The minimum height is set again on every bind because subclasses may return a new value
        // each time.
        convertView.setMinimumHeight(getEmptyViewMinimumHeight());
        return convertView;
    }

    public void shouldShowEmptyViewIfEmpty(boolean value) {
        mShouldShowEmptyViewWhenEmpty = value;
        notifyDataSetChanged();
    }

    /**
     * Every external observer also tries to register the single inner observer with the wrapped
     * adapter; the constructor has already registered it, so a repeat throws and is ignored.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        mObserverCount++;
        try {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        } catch (Exception ingored) {
            // The observer may already be registered with the wrapped adapter
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // The inner observer is detached only once the last external observer has been removed.
        super.unregisterDataSetObserver(observer);
        if (--mObserverCount == 0) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
    }

    /**
     * Passes the wrapped adapter's change and invalidate events on to this adapter's own
     * observers.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            notifyDataSetInvalidated();
        }
    };

    public abstract int getEmptyViewMinimumHeight();

}
