/*
 * Adapts a list of items to a PagerAdapter in which each page is a plain View. Subclasses create a
 * page in newView and fill it in bindView. instantiateItem adds the page to the container and
 * returns the View itself as the page key, which isViewFromObject compares by identity. Because
 * getItemPosition always answers POSITION_NONE, each notifyDataSetChanged makes the pager drop and
 * rebuild every live page. setItems replaces the item list wholesale. An optional listener is held
 * so subclasses can report item actions through callOnItemActionListener.
 */
package com.zalvidor.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidor.util.ListUtils;
import com.zalvidor.widget.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPagerAdapter<T> extends PagerAdapter {
    private static final String TAG = "ImagePagerAdapter";

    private final Context mContext;
    private List<T> mItems;

    private OnItemActionListener mOnItemActionListener;

    public AbstractPagerAdapter(Context context) {
        this(context, null);
    }

    public AbstractPagerAdapter(Context context, OnItemActionListener onItemActionListener) {
        this(context, null, onItemActionListener);
    }

    public AbstractPagerAdapter(Context context, List<T> items, OnItemActionListener onItemActionListener) {
        mContext = context;
        // A list that ListUtils.isEmpty reports as empty is not kept; a fresh ArrayList takes its
        // place, so mItems is never null after construction.
        mItems = ListUtils.isEmpty(items) ? new ArrayList<T>() : items;
        mOnItemActionListener = onItemActionListener;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = newView(container, position);
        container.addView(view);

        // Binding happens after addView, so bindView sees a page that already has the container as
        // its parent.
        bindView(view, position);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        mOnItemActionListener = onItemActionListener;
    }

    protected void callOnItemActionListener(View view, int action, int position) {
        if (mOnItemActionListener != null) {
            mOnItemActionListener.onItemAction(view, action, position);
        }
    }

    public void setItems(List<T> items) {
        // Unlike the constructor, an empty non-null list is kept as given; only null is replaced
        // with a new list.
        mItems = (items == null) ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    protected abstract void bindView(View view, int position);

    protected abstract View newView(ViewGroup container, int position);
}
