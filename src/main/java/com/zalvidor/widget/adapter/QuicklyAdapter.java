/*
 * Keeps its own ArrayList of items for a RecyclerView adapter and leaves view holder creation and
 * binding to subclasses; each edit calls notifyDataSetChanged, which rebinds every visible row.
 */
package com.zalvidor.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class QuicklyAdapter<T, D extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<D> {
    private LayoutInflater mInflater;
    private List<T> mObjects;

    public QuicklyAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
        mObjects = new ArrayList<>();
    }


    @Override
    public int getItemCount() {
        return mObjects.size();
    }

    public T getItem(int index) {
        return mObjects.get(index);
    }

    public void swapList(List<T> items) {
        // Items are copied into the adapter's own list, so later changes to the caller's list are
        // not seen; null or empty input leaves the adapter empty.
        mObjects.clear();
        if(items!=null &&!items.isEmpty()) {
            mObjects.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        mObjects.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        mObjects.addAll(collection);
        notifyDataSetChanged();
    }

    protected View inflate(int resource, ViewGroup root) {
        // attachToRoot is false because RecyclerView attaches item views itself; root is still
        // used to build the layout parameters.
        return mInflater.inflate(resource, root, false);
    }
}
