/*
 * Presents several BaseAdapters as one list by laying their items end to end, in the order of
 * their positions in mAdapters. findAdapter maps an outer position to the child that owns it, the
 * position inside that child and the child's view-type offset; most item queries forward through
 * it. One shared DataSetObserver is registered on each child and turns their onChanged and
 * onInvalidated into this wrapper's own notifications. mObserverCount tracks how many outside
 * observers are listening.
 */
package com.zalvidor.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zalvidor.util.ListUtils;

import java.util.ArrayList;

public class ListAdapterWrapper extends BaseAdapter {
    private static final String TAG = "AdapterListWrapper";

    private ArrayList<BaseAdapter> mAdapters = new ArrayList<BaseAdapter>();
    private DataSetObserver mDataSetObserver;
    private int mObserverCount;

    public void addAdapter(BaseAdapter adapter) {
        ensureAdapters();
        addAdapter(mAdapters.size(), adapter);
    }

    public void addAdapter(int location, BaseAdapter adapter) {
        ensureAdapters();
        // An adapter already in the list is ignored, so each child appears once and gets the
        // shared observer once.
        if (mAdapters.isEmpty() || !mAdapters.contains(adapter)) {
            ensureDataSetObserver();
            // Children are hooked up as soon as they are added, whether or not anyone observes the
            // wrapper yet.
            adapter.registerDataSetObserver(mDataSetObserver);
            mAdapters.add(location, adapter);
            notifyDataSetChanged();
        }
    }

    private void ensureAdapters() {
        if (mAdapters == null) mAdapters = new ArrayList<BaseAdapter>();
    }

    private void ensureDataSetObserver() {
        if (mDataSetObserver == null) {
            mDataSetObserver = new DataSetObserver() {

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
        }
    }

    public boolean removeAdapter(BaseAdapter adapter) {
        if (!ListUtils.isEmpty(mAdapters) && mAdapters.remove(adapter)) {
            try {
                // Observable throws IllegalStateException when the observer is not registered,
                // which is the case after the last outside observer has left.
                adapter.unregisterDataSetObserver(mDataSetObserver);
            } catch (IllegalStateException e) {
                // Already unhooked when the last outside observer left
            }
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getCount() {
        int count = 0;

        for (BaseAdapter adapter : mAdapters) {
            count += adapter.getCount();
        }

        return count;
    }

    @Override
    public Object getItem(int location) {
        AdapterInfo info = findAdapter(location);
        return info != null ? info.adapter.getItem(info.adjPosition) : null;
    }

    private AdapterInfo findAdapter(int location) {
        int countTotal = 0;
        int viewTypeTotal = 0;

        int index = 0;
        int realLocation;
        for (BaseAdapter adapter : mAdapters) {
            realLocation = location - countTotal;

            // Example: two children with counts 3 and 5 and view type counts 2 and 1. Location 4
            // passes the first child (countTotal 3, viewTypeTotal 2) and lands in the second with
            // adjPosition 1 and itemViewTypeOffset 2. Locations of 8 or more return null.
            countTotal += adapter.getCount();

            if (location < countTotal) {
                AdapterInfo info = new AdapterInfo();
                info.adapter = adapter;
                info.index = index;
                info.adjPosition = realLocation;
                info.itemViewTypeOffset = viewTypeTotal;
                return info;
            }

            index++;
            viewTypeTotal += adapter.getViewTypeCount();
        }

        return null;
    }

    @Override
    public long getItemId(int location) {
        AdapterInfo info = findAdapter(location);
        return info != null ? info.adapter.getItemId(info.adjPosition) : 0;
    }

    @Override
    public View getView(int location, View convertView, ViewGroup parent) {
        AdapterInfo info = findAdapter(location);
        return info != null ? info.adapter.getView(info.adjPosition, convertView, parent) : null;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (BaseAdapter adapter : mAdapters) {
            count += adapter.getViewTypeCount();
        }
        // Each child gets its own range of type numbers, so the total is their sum; BaseAdapter's
        // own answer of 1 keeps the count above zero when there are no children.
        return Math.max(count, super.getViewTypeCount());
    }

    @Override
    public int getItemViewType(int location) {
        AdapterInfo info = findAdapter(location);
        if (info != null) {
            int itemViewType = info.adapter.getItemViewType(info.adjPosition);
            // Special view types (header/footer, ignored) are passed through unshifted
            if (itemViewType != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    && itemViewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
                // The offset keeps equal type numbers from different children apart; in the
                // example above, type 0 of the second child becomes 2.
                itemViewType += info.itemViewTypeOffset;
            }
            return itemViewType;
        }
        return super.getItemViewType(location);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // BaseAdapter answers true, so the result is true only if every child answers true.
        boolean val = super.areAllItemsEnabled();
        for (BaseAdapter adapter : mAdapters) {
            val &= adapter.areAllItemsEnabled();
        }
        return val;
    }

    @Override
    public boolean isEnabled(int position) {
        AdapterInfo info = findAdapter(position);
        return info != null ? info.adapter.isEnabled(info.adjPosition) : super.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        boolean val = super.hasStableIds();
        for (BaseAdapter adapter : mAdapters) {
            val &= adapter.hasStableIds();
        }
        return val;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Each outside observer hooks the shared observer into every child again; repeats throw
        // from Observable and are swallowed, so each child holds it at most once.
        mObserverCount++;
        for (BaseAdapter adapter : mAdapters) {
            try {
                ensureDataSetObserver();
                adapter.registerDataSetObserver(mDataSetObserver);
            } catch (Exception e) {
                // Ignore duplicated exception
            }
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Children are unhooked only when the last outside observer leaves.
        super.unregisterDataSetObserver(observer);
        if (--mObserverCount > 0) return;
        for (BaseAdapter adapter : mAdapters) {
            adapter.unregisterDataSetObserver(mDataSetObserver);
        }
    }

    /**
     * Result of findAdapter: the child, its index among the children, the position inside it, and
     * the summed view type counts of all children before it.
     */
    private class AdapterInfo {
        BaseAdapter adapter;
        int index;
        int adjPosition;
        int itemViewTypeOffset;
    }
}
