/*
 * Shows a horizontal strip of TV-live goods and opens the live room, a goods page or the full TV
 * list from taps. onCreateView inflates the layout and calls init, which wires the views and
 * starts the first load through getTVLiveList. When the loader finishes, onLoadFinished passes a
 * non-empty goods list to updateTVLiveGoods, which refills the adapter's list, scrolls to the
 * first item marked live and binds the click handlers. onResume reloads only when the last request
 * is more than two minutes old.
 */
package com.zalvidor.activity.home.v3;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.activity.goods.GoodsActivity;
import com.zalvidor.activity.home.HomeLiveAdapter;
import com.zalvidor.activity.liveshow.LiveShowActivity;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.ecapi.Server;
import com.zalvidor.loader.home.TVLiveLoader;
import com.zalvidor.model.home.TVGoods;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class HomeTVLiveFragment extends BaseFragment {

	/**
	 * Loader id used with this fragment's LoaderManager to find an existing TV list loader.
	 */
	private static final int LOADER_TV_LIST = 7;
	private LoaderManager.LoaderCallbacks tvListLCB;
	/**
	 * Static, so the last request time is shared by every instance of this fragment and outlives a
	 * single view.
	 */
	private static long tvListRequestTime;

	private View contentView;
	private RecyclerView recyclerView;
	private List<TVGoods.Goods> goodsList;
	private HomeLiveAdapter homeLiveAdapter;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_home_tv_live, container, false);
		init();
		return contentView;
	}

	private void init() {
		RelativeLayout toTvLiveLayout = (RelativeLayout) contentView.findViewById(R.id.to_tv_live_layout);
		toTvLiveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Bundle args = new Bundle();
				args.putString("application", "KLGAndroid");
				Intent intent = new Intent(getActivity(), LiveShowActivity.class);
				intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.TV_ROOM);
				intent.putExtra("com.zalvidor.EXTRA.PARAMS", args);
				startActivity(intent);
			}
		});
		recyclerView = (RecyclerView) contentView.findViewById(R.id.live_recycler_view);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		goodsList = new ArrayList<>();
		homeLiveAdapter = new HomeLiveAdapter(getContext(), goodsList);
		// Runs after the adapter and its backing list exist, because the load callback fills that
		// same list.
		getTVLiveList();
	}

	protected void refresh() {
		getTVLiveList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 3 * 40 * 1000 = 120000 ms, so a resume reloads only after more than two minutes;
		// Math.abs also triggers a reload if the clock has moved backwards by that much.
		if (Math.abs(System.currentTimeMillis() - tvListRequestTime) > 3 * 40 * 1000) {
			getTVLiveList();
		}
	}

	private void getTVLiveList() {
		// Stamped before the request starts, so a resume right after a refresh does not start a
		// second load.
		tvListRequestTime = System.currentTimeMillis();
		ensureTVLiveListCallBack();
		Bundle bundle = new Bundle();
		// initLoader creates the loader the first time; afterwards restartLoader discards the old
		// one so that refresh really fetches new data instead of returning the cached result.
		if (getLoaderManager().getLoader(LOADER_TV_LIST) == null) {
			getLoaderManager().initLoader(LOADER_TV_LIST, bundle, tvListLCB);
		} else {
			getLoaderManager().restartLoader(LOADER_TV_LIST, bundle, tvListLCB);
		}
	}

	private void ensureTVLiveListCallBack() {
		// Built lazily and only once, so every init and restart call reuses the same callbacks
		// object.
		if (tvListLCB == null) {
			tvListLCB = new SimpleLoaderCallbacks<LoadResult<TVGoods>>() {
				@Override
				public Loader onCreateLoader(int id, Bundle args) {
					return new TVLiveLoader(getActivity());
				}

				@Override
				public void onLoadFinished(Loader<LoadResult<TVGoods>> loader, LoadResult<TVGoods> data) {
					// An empty or failed result leaves the current list and adapter untouched.
					if (verifyLoadResult(LOADER_TV_LIST, data) && data != null && data.data != null
							&& data.data.Goods != null && data.data.Goods.size() > 0) {
						updateTVLiveGoods(data.data.Goods);
					}
				}
			};
		}
	}

	private void updateTVLiveGoods(final List<TVGoods.Goods> goodsList) {
		// Refilled in place because the adapter was built around this list object and keeps
		// reading it.
		this.goodsList.clear();
		this.goodsList.addAll(goodsList);

		// Index of the first goods item with isNowLive set, e.g. flags [false, true, true] give 1;
		// it stays -1 when none is live.
		int firstLivePosition = -1;
		for (int i = 0; i < goodsList.size(); i++) {
			if (goodsList.get(i).isNowLive) {
				firstLivePosition = i;
				break;
			}
		}
		recyclerView.scrollToPosition(firstLivePosition);

		recyclerView.setAdapter(homeLiveAdapter);
		// The item handler reads from the list just loaded, so position must index that list.
		homeLiveAdapter.setOnItemClickLitener(new HomeLiveAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(getContext(), GoodsActivity.class);
				intent.putExtra("com.zalvidor.EXTRA.ID", goodsList.get(position).goods_commonid);
				intent.putExtra("com.zalvidor.EXTRA.NAME", goodsList.get(position).tv_name);
				getContext().startActivity(intent);
			}

			@Override
			public void onItemMoreClick(View view) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("com.zalvidor.EXTRA.URL", Server.Page.TV_LIST);
				intent.putExtra("com.zalvidor.EXTRA.TITLE", getString(R.string.tv_list));
				startActivity(intent);
			}
		});
	}

	/**
	 * 校验LoadResult数据是否有错
	 */
	private boolean verifyLoadResult(int taskId, LoadResult data) {
		// Side effect: a found exception is cleared on the result object, and the result is then
		// reported as failed.
		boolean succeed = true;
		if (data.exception != null) {
			data.exception = null;
			succeed = false;
		}
		return succeed;
	}
}
