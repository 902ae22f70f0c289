/*
 * Accumulates pages of results that callers push in, delivers the growing list through the loader,
 * and keeps the page number for the caller's next request. Loading does nothing here, so data
 * enters only through appendData. A reset empties the list and sets the cursor back to page 0.
 */
package com.zalvidor.component.loader;

import android.content.Context;

import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.util.ListUtils;
import com.zalvidor.util.WrapperList;

import java.util.List;

/**
 * 封装的简单分页数据加载器
 */
public class SimplePageDataProvider<E> extends AbstractLoaderBase<WrapperList<E>>
		implements IPageDataProvider<List<E>> {
	private static final String TAG = "SimplePageDataProvider";

	/**
	 * Page index that the caller reads and advances through getNextPage and setNextPage; it starts
	 * at 0 and returns to 0 on reset.
	 */
	private int mNextPage;

	public SimplePageDataProvider(Context context, AccessToken accessToken) {
		super(context, accessToken);

		mNextPage = 0;
	}

	public SimplePageDataProvider(Context context) {
		this(context, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void appendData(List<E> data) {
		WrapperList<E> list = mData;
		// A null or empty page leaves the list unchanged, but a delivery still happens below.
		if (!ListUtils.isEmpty(data)) {
			if (list == null) {
				list = new WrapperList<E>();
			}
			list.addAll(data);
		}
		forceDeliverResult(list);
	}

	private void forceDeliverResult(WrapperList<E> list) {
		if (list != null) {
			// Delivers a new WrapperList built from list, so each delivery hands out a different
			// object than mData.
			deliverResult(new WrapperList<E>(list));
		} else {
			deliverResult(null);
		}
	}

	public void redeliverResult() {
		forceDeliverResult(mData);
	}

	@Override
	protected void onReset() {
		super.onReset();

		clearData();
		resetCursor();
	}

	@Override
	protected void onForceLoad() {
	}

	@Override
	public void clearData() {
		List<E> list = mData;

		// mData is cleared before the old list is emptied.
		mData = null;

		if (list != null) {
			list.clear();
		}
	}

	@Override
	public void resetCursor() {
		mNextPage = 0;

	}

	@Override
	public int getNextPage() {
		return mNextPage;
	}

	@Override
	public void setNextPage(int nextPage) {
		mNextPage = nextPage;
	}
}
