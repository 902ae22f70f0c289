/*
 * Shows the brand list screen: a header of brand adverts above a sticky, letter-indexed brand
 * list, inside a pull-to-refresh view. Two loaders run independently, id 0 for the adverts and id
 * 1 for the brands, each with its own busy flag. Whichever finishes second ends the refresh
 * spinner, hides the loading view and chooses between the content and the empty view. onResume
 * loads only the parts that are still empty, and pull-to-refresh reloads both.
 */
package com.zalvidor.activity.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.ecapi.Server;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CatebrandFragment extends BaseFragment {

	private CatebrandHeader mHeader;

	private CatebrandRefreshView mRefresh;

	private CatebrandAdapter mAdapter;

	private View mLoading;

	private FrameLayout mFrame;

	private View mEmpty;

	/**
	 * True from the start of updateData until its loader delivers. The advert callback reads it to
	 * tell whether it finished last.
	 */
	private boolean isLoadingData = false;

	/**
	 * Plays the same role for the advert loader and is read by the brand callback.
	 */
	private boolean isLoadingHead = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tapping a brand opens WebActivity on the category page. The brand id goes in as bid, and
		// its name goes in as both a param and the title.
		mAdapter = new CatebrandAdapter(getActivity(), new CategoryHelper<CatebrandItem.ItemBrand>() {

			@Override
			public void onIntentOpen(final CatebrandItem.ItemBrand data) {
				final Bundle bundle = new Bundle();
				bundle.putString("bid", data.id);
				bundle.putString("title", data.name);
				final Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.CATEGORY_SERVER);
				intent.putExtra("com.zalvidor.EXTRA.PARAMS", bundle);
				intent.putExtra("com.zalvidor.EXTRA.TITLE", data.name);
				getContext().startActivity(intent);
			}

		});
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View contentView = inflater.inflate(R.layout.fragment_brand_list, container, false);
		onInitViews(contentView);
		return contentView;
	}

	private void onInitViews(final View contentView) {
		mHeader = new CatebrandHeader();
		final View headerView = mHeader.onCreateView(getActivity(), new CatebrandHeader.CBHeaderHelper() {
			@Override
			public void onIntentMore() {
				final Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.RECOMMEND_LIST_SERVER);
				intent.putExtra("com.zalvidor.EXTRA.TITLE", getString(R.string.brand_suggest));
				getContext().startActivity(intent);
			}

			@Override
			public void onIntentOpen(final CatebrandPost.ItemBrandad data) {
				// Adverts without a link ignore the tap.
				if (!TextUtils.isEmpty(data.link)) {
					final Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("com.zalvidor.EXTRA.URL", data.link);
					startActivity(intent);
				}
			}
		});
		mRefresh = (CatebrandRefreshView) contentView.findViewById(R.id.ordinary_phone);
		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyListHeadersListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<StickyListHeadersListView> refreshView) {
				updateHeader();
				updateData();
			}
		});
		mRefresh.getSticky().setDividerHeight(0);
		mRefresh.setPullToRefreshEnabled(true);
		final StickyListHeadersListView mList = mRefresh.getSticky();
		mList.getWrappedList().setOverScrollMode(View.OVER_SCROLL_NEVER);
		mList.setFastScrollAlwaysVisible(true);
		mList.setFastScrollEnabled(true);
		mRefresh.addHeader(headerView);
		mList.setAdapter(mAdapter);
		mFrame = (FrameLayout) contentView.findViewById(R.id.ordinary_container);
		// Retry tap on the empty view. It reloads only the parts that are still empty and swaps
		// the empty message for the loading view.
		mFrame.findViewById(R.id.ordinary_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				NBSEventTrace.onClickEvent(view);
				if (mHeader.isEmpty()) {
					updateHeader();
				}
				if (mAdapter.isEmpty()) {
					updateData();
				}
				mLoading.setVisibility(View.VISIBLE);
				mEmpty.setVisibility(View.GONE);
			}
		});
		mLoading = mFrame.findViewById(R.id.ordinary_left);
		mEmpty = mFrame.findViewById(R.id.ordinary_right);
	}

	private void updateData() {
		final LoaderManager.LoaderCallbacks<LoadResult<CatebrandItem>> call = new LoaderManager.LoaderCallbacks<LoadResult<CatebrandItem>>() {
			@Override
			public Loader<LoadResult<CatebrandItem>> onCreateLoader(final int id, final Bundle args) {
				return new CategoryLoader.BrandLoader(getActivity());
			}

			@Override
			public void onLoadFinished(final Loader<LoadResult<CatebrandItem>> loader,final LoadResult<CatebrandItem> data) {
				// Destroying loader 1 once it delivers means the next initLoader(1) creates a
				// fresh BrandLoader rather than reusing this finished one.
				getLoaderManager().destroyLoader(1);
				isLoadingData = false;
				// A null or empty result leaves the rows already shown in place.
				if((data.data != null) &&!ListUtils.isEmpty(data.data.getList())){
					mAdapter.setup(data.data.getList());
				}
				// Only the callback that finishes second settles the UI. If the adverts are still
				// loading, their callback does it instead.
				if (!isLoadingHead) {
					mRefresh.onRefreshComplete();
					mLoading.setVisibility(View.GONE);
					// The empty view shows only when both the brand list and the adverts ended up
					// empty.
					if (mAdapter.isEmpty() && mHeader.isEmpty()) {
						mFrame.setVisibility(View.VISIBLE);
						mEmpty.setVisibility(View.VISIBLE);
					} else {
						mFrame.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onLoaderReset(final Loader<LoadResult<CatebrandItem>> loader) {
			}
		};
		// Set before starting, so the advert callback sees this load as pending.
		isLoadingData = true;
		getLoaderManager().initLoader(1, null, call);
	}

	private void updateHeader() {
		final LoaderManager.LoaderCallbacks<LoadResult<CatebrandPost>> call = new LoaderManager.LoaderCallbacks<LoadResult<CatebrandPost>>() {
			@Override
			public Loader<LoadResult<CatebrandPost>> onCreateLoader(final int id, final Bundle args) {
				return new CategoryLoader.BrandsLoader(getActivity());
			}

			@Override
			public void onLoadFinished(final Loader<LoadResult<CatebrandPost>> loader,final LoadResult<CatebrandPost> data) {
				// Same pattern as updateData, using loader 0. It is destroyed on delivery, so the
				// next pull creates a fresh BrandsLoader.
				getLoaderManager().destroyLoader(0);
				isLoadingHead = false;
				if((data.data != null) && !ListUtils.isEmpty(data.data.getList())){
					mHeader.onRefresh(data.data.getList());
				}
				// Mirrors the brand callback: only the later of the two finishes the refresh and
				// picks the empty or content view.
				if (!isLoadingData) {
					mRefresh.onRefreshComplete();
					mLoading.setVisibility(View.GONE);
					if (mAdapter.isEmpty() && mHeader.isEmpty()) {
						mFrame.setVisibility(View.VISIBLE);
						mEmpty.setVisibility(View.VISIBLE);
					} else {
						mFrame.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onLoaderReset(final Loader<LoadResult<CatebrandPost>> loader) {
			}
		};
		isLoadingHead = true;
		getLoaderManager().initLoader(0, null, call);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen refetches only what is missing, so data already shown is not
		// reloaded on every resume.
		if (mHeader.isEmpty()) {
			updateHeader();
		}
		if (mAdapter.isEmpty()) {
			updateData();
		}
		// Reports the BrandList screen to LaunchTraceService on each resume.
		LaunchTraceService.executeTrace(getActivity(), "BrandList");
	}

}
