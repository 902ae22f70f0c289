/*
 * Shows sales videos in pages of 16 and opens a WebActivity for the tapped video. Every load goes
 * through onRequest, which starts loader id 0 with the page index and mode in a Bundle. The
 * working_loader flag allows only one load at a time. onLoadFinished then either replaces the
 * adapter's list (refresh) or appends to it (load-more), and it sets the load-more state from the
 * size of the page that came back.
 */
package com.zalvidor.activity.home.part;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.home.model.VideoSales;
import com.zalvidor.component.fragment.ClistviewFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.ConnectUtils;

/**
 * Paged list of sales videos; STATE_REFRESH reloads page 0 and STATE_LOADMORE appends the next
 * page.
 */
public class VideoSalesFragment extends ClistviewFragment {

	/**
	 * Set in onRequest and cleared in onLoadFinished. Every load uses loader id 0, so this flag
	 * keeps a second request from attaching to a load that is still running.
	 */
	private boolean working_loader = false;
	/**
	 * Zero-based page index. Refresh sets it to 0, onLoadMore increments it, and a load-more that
	 * returns no list decrements it.
	 */
	private int load_page = 0;
	private VideoSalesAdapter mAdapter;

	// / Fragment Lifecycle ///////////////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		LaunchTraceService.executeTrace(getActivity(), "VideoZT_List");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setDividerHeight(0);
		getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		mAdapter = new VideoSalesAdapter(getActivity());
		setListAdapter(mAdapter);
	}

	@Override
	protected void onActivityCreatedAndVisible() {
		StateHelper helper_nodata = new StateHelper(0, 0, 0);
		helper_nodata.setClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty state does nothing on click
			}
		});
		StateHelper helper_disable = new StateHelper(R.drawable.state_disable_connect, R.string.preset_connect_disable,
				R.string.preset_connect_disable_tip);
		helper_disable.setClicker(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		preset(helper_nodata, helper_disable);
		// Starts from page 0 on first display, as a refresh does.
		load_page = 0;
		onRequest(STATE_REFRESH, load_page);
	}

	// / Even Dispatch ////////////////////////////////////////////////////////////////////////////
	@Override
	public void onLoadMore() {
		// The page number is advanced only when no load is running, so it is never advanced for a
		// call that onRequest would drop.
		if (working_loader) {
			return;
		}
		load_page++;
		onRequest(STATE_LOADMORE, load_page);
	}

	@Override
	protected void onRefresh() {
		// While a load is running, a pull-to-refresh only stops the spinner; the page is not reset
		// and no new request is made.
		if (working_loader) {
			setRefreshing(false);
			return;
		}
		load_page = 0;
		onRequest(STATE_REFRESH, load_page);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows of view type -2 are not video items
		if (l.getAdapter().getItemViewType(position) == -2) {
			return;
		}
		// ListView positions count header views, so the adapter index is found by subtracting
		// them; with one header, tapped position 3 is adapter item 2.
		final int adjustedPosition = position - l.getHeaderViewsCount();
		VideoSales.GoVideo item = mAdapter.getItem(adjustedPosition);
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("com.zalvidor.EXTRA.URL", item.url);
		intent.putExtra("com.zalvidor.EXTRA.TITLE", item.name);
		startActivity(intent);
	}

	// / Load Data ////////////////////////////////////////////////////////////////////////////////
	private void onRequest(final int event, final int index_load) {
		if (working_loader) {
			return;
		}
		working_loader = true;
		Bundle args = new Bundle();
		args.putInt("index", index_load);
		args.putInt("state", event);
		LoaderManager.LoaderCallbacks<LoadResult<VideoSales>> call = new LoaderManager.LoaderCallbacks<LoadResult<VideoSales>>() {
			private int loader_state;

			@Override
			public Loader<LoadResult<VideoSales>> onCreateLoader(int id, Bundle args) {
				// The mode is kept in the callbacks so onLoadFinished can choose between replacing
				// the list and appending to it.
				loader_state = args.getInt("state");
				int loader_page = args.getInt("index");
				// Asks for 16 items per page, the same number the size checks below compare
				// against.
				return new VideoSalesLoader.ListLoder(getActivity(), loader_page, 16);
			}

			@Override
			public void onLoadFinished(Loader<LoadResult<VideoSales>> loader, LoadResult<VideoSales> data) {
				// Loader 0 is destroyed first so that the next initLoader with id 0 builds a new
				// loader with new args, rather than reusing this one and delivering its old result
				// again.
				getLoaderManager().destroyLoader(0);
				working_loader = false;
				if (loader_state == STATE_REFRESH) {
					setRefreshEnabled(true);
					setRefreshing(false);
					if ((data.data != null) && (data.data.AppVideos != null) && (data.data.AppVideos.AppVideo != null)) {
						mAdapter.swapList(data.data.AppVideos.AppVideo);
						// A page shorter than 16 is treated as the last one; for example 10 items
						// turn loading off, while exactly 16 turn auto-load back on.
						if (data.data.AppVideos.AppVideo.size() < 16) {
							setLoadEnabled(false);
						} else {
							resetLoadState();
							setAutoLoadEnabled(true);
							getListView().scrollTo(0, 1);
						}
					} else {
						setLoadEnabled(false);
					}
					// The empty view is chosen by network state: no data when the network is
					// active, disabled when it is not.
					if (ConnectUtils.isNetworkActive(getActivity())) {
						displayEmpty(StateHelper.STATE_NODATA);
					} else {
						displayEmpty(StateHelper.STATE_DISABLE);
					}
				} else if (loader_state == STATE_LOADMORE) {
					if ((data.data != null) && (data.data.AppVideos != null) && (data.data.AppVideos.AppVideo != null)) {
						mAdapter.addAll(data.data.AppVideos.AppVideo);
						// The load is marked complete when fewer than 16 items arrive; a null page
						// is asked for again by the next load-more.
						setLoadCompleted(data.data.AppVideos.AppVideo.size() < 16);
					} else {
						load_page--;
						resetLoadState();
					}
				}
			}

			@Override
			public void onLoaderReset(Loader<LoadResult<VideoSales>> loader) {
			}
		};
		// Because loader 0 is destroyed on every finish, this call normally creates a new loader
		// and starts it.
		getLoaderManager().initLoader(0, args, call);
	}
}
