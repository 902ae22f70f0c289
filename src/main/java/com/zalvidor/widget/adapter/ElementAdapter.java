/*
 * Holds AdapterElement objects in a FastArrayAdapter and lets each element render itself: getView
 * hands the element at that position the convertView and parent, and returns whatever view the
 * element builds. Every path that brings elements in (constructors, swapList, add, addAll, insert)
 * then gives each new element this adapter's single change listener. An element that reports a
 * change therefore triggers notifyDataSetChanged on this adapter. Reporting ITEM_VIEW_TYPE_IGNORE
 * for every position keeps the list from recycling one element's view into another.
 */
package com.zalvidor.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvidor.widget.OnItemActionListener;

import java.util.Collection;
import java.util.List;

class ElementAdapter extends FastArrayAdapter<AdapterElement> {
    private static final String TAG = "ElementAdapter";

    public ElementAdapter(Context context) {
        super(context);
        syncElements();
    }

    public ElementAdapter(Context context, OnItemActionListener onItemActionListener) {
        super(context, onItemActionListener);
        syncElements();
    }

    public ElementAdapter(Context context, List<AdapterElement> objects) {
        super(context, objects);
        syncElements();
    }

    public ElementAdapter(Context context, List<AdapterElement> objects, OnItemActionListener onItemActionListener) {
        super(context, objects, onItemActionListener);
        syncElements();
    }

    /**
     * Field initializers run after super() returns, so mOnElementChangeListener is already set
     * when the constructors call this, and elements passed in at construction are hooked up too.
     */
    private void syncElements() {
        syncElements(mObjects);
    }

    private void syncElements(Collection<? extends AdapterElement> objects) {
        if (objects != null) {
            for (AdapterElement object : objects) {
                object.setOnElementChangeListener(mOnElementChangeListener);
            }
        }
    }

    private void syncElements(AdapterElement... objects) {
        if (objects != null) {
            for (AdapterElement object : objects) {
                object.setOnElementChangeListener(mOnElementChangeListener);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterElement object = getItem(position);
        return object.getView(convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every element reports the ignored view type, so element views are never handed back as
        // convertView to another element.
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public void swapList(List<AdapterElement> items) {
        // The superclass swaps and notifies first; listeners are then attached by walking the
        // whole new list.
        super.swapList(items);

        syncElements();
    }

    @Override
    public boolean add(AdapterElement object) {
        // Listeners are attached only when the superclass reports that the list actually changed.
        if (super.add(object)) {
            syncElements(object);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean addAll(Collection<? extends AdapterElement> collection) {
        if (super.addAll(collection)) {
            syncElements(collection);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean addAll(Collection<? extends AdapterElement> collection, int index) {
        if (super.addAll(collection, index)) {
            syncElements(collection);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean addAll(AdapterElement... items) {
        if (super.addAll(items)) {
            syncElements(items);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void insert(AdapterElement object, int index) {
        super.insert(object, index);
        syncElements(object);
    }

    /**
     * One listener instance is shared by all elements, so a change in any single element refreshes
     * the whole adapter.
     */
    private AdapterElement.OnElementChangeListener mOnElementChangeListener = new AdapterElement.OnElementChangeListener() {
        @Override
        public void onElementChange(AdapterElement element) {
            notifyDataSetChanged();
        }
    };
}
