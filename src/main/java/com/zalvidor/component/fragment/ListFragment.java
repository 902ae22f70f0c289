/*
 * Builds a pull-to-refresh list with a loading-more footer and routes its events to overridable
 * hooks: pulling down calls onRefresh, the footer calls onLoadMore, and row taps call
 * onListItemClick. Refresh and load-more both start disabled, and subclasses turn them on through
 * setRefreshEnabled and setLoadEnabled. Loading more is triggered when scrolling stops, judged
 * either by a row threshold from the bottom or by the footer itself coming into view. After
 * onDestroyView the list and empty views are null, while the loading-more layout is kept.
 */
package com.zalvidor.component.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidor.component.R;
import com.zalvidor.component.util.ThemeCompat;
import com.zalvidor.widget.LoadingMoreLayout;
import com.zalvidor.widget.LoadingTip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ListFragment extends BaseFragment {

	private static final String TAG = "ListFragment";

	private FrameLayout mDecorationsContainer;
	private LoadingTip mEmptyView;

	private PullToRefreshListView mPtrListView;

	private ListAdapter mAdapter;

	private LoadingMoreLayout mLoadingMoreLayout;

	private android.widget.AbsListView.OnScrollListener mOnScrollListener;

	private PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			ListFragment.this.onRefresh();
		}
	};

	/** 距离底部的条目数，当滑动到这个条目时，就可以加载更多 */
	private int mLoadThreshold = 0;

	/**
	 * Wraps the caller's listener from setOnScrollListener, so the load-more check runs on every
	 * return to idle before the caller sees the state change.
	 */
	private android.widget.AbsListView.OnScrollListener mScrollListener = new android.widget.AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				loadMoreIfNeeded();
			}
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

	};

	private LoadingMoreLayout.OnLoadMoreListener mLoadMoreListener = new LoadingMoreLayout.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			ListFragment.this.onLoadMore();
		}
	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ListFragment.this.onListItemClick((ListView) parent, view, position, id);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.list_content_ptr, container, false);
		mDecorationsContainer = (FrameLayout) rootView.findViewById(R.id.decorations);

		// Set up the list's empty view
		mEmptyView = (LoadingTip) rootView.findViewById(android.R.id.empty);
		// When pull-to-refresh is on, reloading goes through the list's own refreshing state;
		// otherwise onRefresh is called directly, so reload still works with pulling disabled.
		final View reloadButton = mEmptyView.findViewById(R.id.reload_when_error);
		if (reloadButton != null) {
			reloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (mPtrListView.isPullToRefreshEnabled()) {
						mPtrListView.setRefreshing(false);
					} else {
						onRefresh();
					}
				}
			});
		}

		mPtrListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
		mPtrListView.setEmptyView(mEmptyView);

		mLoadingMoreLayout = new LoadingMoreLayout(getActivity());
		mLoadingMoreLayout.setOnLoadMoreListener(mLoadMoreListener);
		// The footer is passed as its own data object, so adapter.getItem returns the
		// LoadingMoreLayout at its position; loadMoreIfNeeded finds it by that identity.
		mPtrListView.getRefreshableView().addFooterView(mLoadingMoreLayout,
				mLoadingMoreLayout, true);
		mPtrListView.getRefreshableView().setHeaderDividersEnabled(false);
		mPtrListView.getRefreshableView().setFooterDividersEnabled(false);

		mPtrListView.setOnRefreshListener(mRefreshListener);
		mPtrListView.setOnScrollListener(mScrollListener);
		mPtrListView.setOnItemClickListener(mItemClickListener);
		// Runs after mPtrListView is set, since getListView returns null before that.
		adjustListViewAttrs();
		// Both features start off until a subclass enables them.
		setRefreshEnabled(false);
		setLoadEnabled(false);
		return rootView;
	}

	private void adjustListViewAttrs() {
		Context context = getContext();
		ListView listView = getListView();
		listView.setDivider(ThemeCompat.getListDividerDrawable(context));
		listView.setDividerHeight(ThemeCompat.getListDividerHeight(context));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mDecorationsContainer = null;
		mEmptyView = null;
		// The scroll listener is cleared before the reference is dropped; mLoadingMoreLayout is
		// not cleared, so load-state setters still reach it after the view is gone.
		mPtrListView.setOnScrollListener(null);
		mPtrListView = null;
	}

	/**
	 * Implement this to do your stuff for refreshing
	 * 
	 * @see #setRefreshing(boolean)
	 */
	protected void onRefresh() {
	}

	protected void onLoadMore() {
	}

	/** Implement this to do your stuff for item click */
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	public FrameLayout getDecorationsContainer() {
		return mDecorationsContainer;
	}

	public LoadingTip getDefaultEmptyView() {
		return mEmptyView;
	}

	/**
	 * Null before onCreateView and after onDestroyView.
	 */
	public ListView getListView() {
		return mPtrListView != null ? mPtrListView.getRefreshableView() : null;
	}

	public LoadingMoreLayout getLoadingMoreLayout() {
		return mLoadingMoreLayout;
	}

	/**
	 * The adapter is stored even without a view, but it reaches the list only when a list exists
	 * at call time.
	 */
	public void setListAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
		}
		mAdapter = adapter;
		if (mPtrListView != null) {
			mPtrListView.setAdapter(adapter);
		}
	}

	public ListAdapter getListAdapter() {
		return mAdapter;
	}

	/**
	 * Hides the default LoadingTip so only the given view shows for an empty list; does nothing
	 * while the list view is absent.
	 */
	public void setEmptyView(View emptyView) {
		if (mPtrListView != null) {
			mEmptyView.setVisibility(View.GONE);
			mPtrListView.setEmptyView(emptyView);
		}
	}

	public void setRefreshing(boolean isRefreshing) {
		setRefreshing(isRefreshing, true);
	}

	/**
	 * A refresh start passes anotherIsOk through only for a laid-out list; false ends a refresh
	 * through onRefreshComplete.
	 */
	public void setRefreshing(boolean isRefreshing, boolean anotherIsOk) {
		if (mPtrListView != null) {
			if (isRefreshing) {
				mPtrListView.setRefreshing(mPtrListView.getHeight() != 0 && anotherIsOk); // cannot scroll to position when view has zero height
			} else {
				mPtrListView.onRefreshComplete();
			}
		}
	}

	/** Whether pull down to refresh the list. */
	public void setRefreshEnabled(boolean isEnabled) {
		if (mPtrListView != null) {
			mPtrListView.setPullToRefreshEnabled(isEnabled);
		}
	}

	/**
	 * Does nothing unless the loading-more layout reports it can load. With a threshold the test
	 * is arithmetic on ListView positions, which count header and footer rows; without one, it
	 * waits until the footer row itself is visible.
	 */
	protected void loadMoreIfNeeded() {
		if (mLoadingMoreLayout.canLoad()) {
			final ListView listView = getListView();
			final int count = listView.getCount();
			final int footerViewCount = listView.getFooterViewsCount();
			final int lastVisiblePosition = listView.getLastVisiblePosition();
			if (mLoadThreshold == 0) {
				final ListAdapter adapter = listView.getAdapter();
				// The backward scan runs only when the last visible row is a header or footer, and
				// loading starts only if a row at or above it is the loading-more footer.
				if (adapter.getItemViewType(lastVisiblePosition) == android.widget.AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
					// Look back from the last visible position for the loading-more footer
					for (int i = lastVisiblePosition; i >= 0; i--) {
						if (mLoadingMoreLayout != null && mLoadingMoreLayout == adapter.getItem(i)) {
							mLoadingMoreLayout.setLoading();
							break;
						}
					}
				}
			} else {
				// Example: threshold 3, one footer, 23 rows in total; with last visible position
				// 19, 3 + 19 + 1 = 23 reaches the count and loading starts, while position 18
				// gives 22 and waits.
				if (mLoadThreshold + lastVisiblePosition + footerViewCount >= count) {
					mLoadingMoreLayout.setLoading();
				}
			}
		}
	}

	/**
	 * @see #setLoadFinished(boolean)
	 */
	public void setLoadCompleted(boolean finished) {
		// Both setLoadCompleted and setLoadFinished end up here, so either name reports the end of
		// a load with the same effect.
		mLoadingMoreLayout.onLoadComplete(finished);
	}

	public void setLoadFinished(boolean finished) {
		setLoadCompleted(finished);
	}

	public void setLoadingLabel(CharSequence label) {
		mLoadingMoreLayout.setLoadingLabel(label);
	}

	/**
	 * Has no effect in disabled mode; otherwise it returns the footer to idle and switches from
	 * manual back to automatic loading.
	 */
	public void resetLoadState() {
		if (isLoadEnabled()) {
			mLoadingMoreLayout.setState(LoadingMoreLayout.STATE_IDLE);
			setAutoLoadEnabled(true);
		}
	}

	public void setLoadLabel(CharSequence label) {
		mLoadingMoreLayout.setLoadLabel(label);
	}

	public boolean isLoadEnabled() {
		return !mLoadingMoreLayout.isInDisabledMode();
	}

	/**
	 * 
	 * @param isEnabled Set to <code>true</code> to enable automatic loading or <code>false</code> to disable loading more
	 */
	public void setLoadEnabled(boolean isEnabled) {
		// The disabled mode turns loading off entirely; the manual mode in setAutoLoadEnabled keeps
		// loading available but not automatic.
		mLoadingMoreLayout.setMode(isEnabled ? LoadingMoreLayout.MODE_AUTO
				: LoadingMoreLayout.MODE_DISABLED);
	}
	
	/**
	 * Switches only between the automatic and manual modes, never into the disabled mode that
	 * setLoadEnabled(false) uses.
	 */
	public void setAutoLoadEnabled(boolean isEnabled) {
		mLoadingMoreLayout.setMode(isEnabled ? LoadingMoreLayout.MODE_AUTO
				: LoadingMoreLayout.MODE_MANUAL);
	}

	/**
	 * @param isShowed true to show there is no more data for loading
	 * @see LoadingMoreLayout#setFinishViewShow(boolean)
	 */
	public void setFinishViewShow(boolean isShowed) {
		mLoadingMoreLayout.setFinishViewShow(isShowed);
	}

	/**
	 * @see #setFinishViewShow(boolean)
	 */
	public void setShowIndicatorWhenLoadFinished(boolean showIndicator) {
		setFinishViewShow(showIndicator);
	}

	/**
	 * 设置距离底部的条目阈值,当最后可见的条目与总条目数相差这个阈值时，就加载更多。
	 * 如果阈值为0，或负数，则当可见的最后一条是加载更多View 自身时才开始加载更多
	 * 
	 *
	 * @param threshold
	 */
	public void setLoadThreshold(int threshold) {
		// Negative thresholds become 0, which selects the footer-visibility test in
		// loadMoreIfNeeded.
		if (threshold <= 0) {
			threshold = 0;
		}
		mLoadThreshold = threshold;
	}

	public void setOnScrollListener(android.widget.AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

}
