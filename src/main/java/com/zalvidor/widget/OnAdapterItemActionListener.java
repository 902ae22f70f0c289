/*
 * Abstract item-action listener that keeps the adapter given at construction, so subclasses
 * implementing onItemAction can reach it.
 */
package com.zalvidor.widget;

import android.widget.BaseAdapter;

public abstract class OnAdapterItemActionListener<T extends BaseAdapter> implements OnItemActionListener {

	@SuppressWarnings("unused")
	private static final String TAG = "OnAdapterItemActionListener";
	
	private final T mAdapter;

	public OnAdapterItemActionListener(T adapter) {
		super();
		mAdapter = adapter;
	}

	public T getAdapter() {
		return mAdapter;
	}
	
}
