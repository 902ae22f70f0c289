/*
 * A list row that keeps a single view of its own instead of reusing the adapter's recycled one.
 * getView ignores convertView, makes the view through the subclass's newView on first need and
 * runs bindView on every call. The row reports to three optional listeners: a change listener
 * fired by notifyChanged, a click listener whose answer says whether the click was handled, and an
 * action listener given an int action code. It can save and restore its view's state in a Bundle
 * under its key.
 */
package com.zalvidor.widget.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of an {@link ElementAdapter} that owns its view: the view is made once by
 * {@link #newView(ViewGroup)} and bound again by {@link #bindView(View)} whenever the list redraws.
 */
public abstract class AdapterElement {

    public interface OnElementChangeListener {
        void onElementChange(AdapterElement element);
    }

    public interface OnElementClickListener {
        boolean onElementClick(AdapterElement element);
    }

    /**
     * Set by the constructor or, when the no-argument constructor was used, taken from the parent
     * on the first getView.
     */
    private Context mContext;
    private String mKey;
    private View mContentView;
    private OnElementChangeListener mOnElementChangeListener;
    private OnElementClickListener mOnElementClickListener;
    private OnElementActionListener mOnElementActionListener;

    public AdapterElement() {
    }

    public AdapterElement(Context context) {
        mContext = context;
    }

    protected abstract View newView(ViewGroup parent);

    protected abstract void bindView(View view);

    public Context getContext() {
        return mContext;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * convertView is never used, because each element keeps its own view; the view is rebuilt only
     * after recycleViews clears it.
     */
    public View getView(View convertView, ViewGroup parent) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (mContentView == null) {
            mContentView = newView(parent);
        }
        // Binding runs on every call, so a redraw after notifyChanged shows the element's current
        // data in the kept view.
        bindView(mContentView);
        return mContentView;
    }

    protected View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        // Falls back to root's context, so root must be non-null when the element has no context
        // yet.
        Context context = mContext != null ? mContext : root.getContext();
        return LayoutInflater.from(context).inflate(resource, root, attachToRoot);
    }

    /**
     * Drops the view, so the next {@link #getView(View, ViewGroup)} makes a new one.
     */
    public void recycleViews() {
        mContentView = null;
    }

    public void notifyChanged() {
        if (mOnElementChangeListener != null) {
            mOnElementChangeListener.onElementChange(this);
        }
    }

    public void setOnElementChangeListener(OnElementChangeListener listener) {
        mOnElementChangeListener = listener;
    }

    public void setOnElementClickListener(OnElementClickListener listener) {
        mOnElementClickListener = listener;
    }

    protected boolean callOnElementClickListener() {
        // Answers false when no listener is set, so callers treat the click as unhandled.
        return mOnElementClickListener != null && mOnElementClickListener.onElementClick(this);
    }

    public void setOnElementActionListener(OnElementActionListener listener) {
        mOnElementActionListener = listener;
    }

    protected void callOnElementActionListener(int action) {
        if (mOnElementActionListener != null) {
            mOnElementActionListener.onElementAction(this, action);
        }
    }

    public void saveHierarchyState(Bundle container) {
        // Nothing is saved without a view or a key; the key names the Bundle entry, so two
        // elements with the same key overwrite each other's state.
        if (mContentView != null && mKey != null) {
            SparseArray<Parcelable> state = new SparseArray<Parcelable>();
            mContentView.saveHierarchyState(state);
            container.putSparseParcelableArray(mKey, state);
        }
    }

    public void restoreHierarchyState(Bundle container) {
        // Restoring needs the view to exist already, so it has an effect only after getView; a
        // missing entry leaves the view as it is.
        if (mContentView != null && mKey != null) {
            SparseArray<Parcelable> state = container.getSparseParcelableArray(mKey);
            if (state != null) {
                mContentView.restoreHierarchyState(state);
            }
        }
    }
}
