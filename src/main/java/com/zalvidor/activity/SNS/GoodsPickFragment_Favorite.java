/*
 * Lists the current user's favorites page by page and turns a tap into the picker's result. The
 * paging base class asks onCreateTimelineLoader for a loader on each load and passes the resulting
 * list to onTimelineChanged, which copies it into the adapter. A click converts the row into a
 * Goods, stores it as JSON in the result intent and finishes the activity.
 */
package com.zalvidor.activity.SNS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.SNS.adapter.FavoriteAdapter;
import com.zalvidor.activity.SNS.model.Goods;
import com.zalvidor.component.fragment.SimplePagingFragment;
import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.loader.goodsdetail.FavoriteTimelineLoader;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.goodsdetail.FavoriteList;
import com.zalvidor.util.JSONUtils;

import java.util.List;

public class GoodsPickFragment_Favorite extends SimplePagingFragment<FavoriteList.Item> {
	
	@SuppressWarnings("unused")
	private static final String TAG = "PickFragment_Favorite";

	private static final int LOADER_TIMELINE = 0x00;

	private FavoriteAdapter mListAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Timeline id 0 is the only timeline here. The token is read once for the provider, before
		// refresh and load-more are enabled below.
		initPageProvider(LOADER_TIMELINE, UserUtils.getCurrentAccessToken(getContext()));
		getDefaultEmptyView().setEmptyLayout(R.layout.gf_include_empty);
		
		mListAdapter = new FavoriteAdapter(getActivity());
		setListAdapter(mListAdapter);
		
		setRefreshEnabled(true);
		setLoadEnabled(true);
	}

	@Override
	protected void onActivityCreatedAndVisible() {
		super.onActivityCreatedAndVisible();
		// Refreshing is switched on only from this later hook. onActivityCreated just enables
		// refresh and load-more.
		setRefreshing(true);
	}

	@Override
	protected AbstractOnePageLoader<FavoriteList.Item> onCreateTimelineLoader(int timelineId, int action, Bundle args) {
		Activity activity = getActivity();
		// The token is read again on every loader creation rather than reusing the one given to
		// initPageProvider. The timelineId, action and args are not used.
		AccessToken accessToken = UserUtils.getCurrentAccessToken(activity);
		return new FavoriteTimelineLoader(activity, accessToken);
	}

	@Override
	protected void onTimelineChanged(int timelineId, List<FavoriteList.Item> data) {
		super.onTimelineChanged(timelineId, data);
		// The base class handles the new list first, then the adapter shows the same list.
		mListAdapter.swapList(data);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		ListAdapter listAdapter = listView.getAdapter();
		// ListView gives header and footer rows view type -2. They carry no item, so returning
		// here keeps the cast below valid.
		if (listAdapter.getItemViewType(position) == -2) return;
		
		FavoriteList.Item item = (FavoriteList.Item) listAdapter.getItem(position);
		Goods pickedGoods = new Goods();
		pickedGoods.goodsId = item.ID;
		pickedGoods.goodsName = item.Name;
		pickedGoods.goodsPrice = item.SalePrice;
		pickedGoods.goodsPic = item.ListPic;
		
		Activity activity = getActivity();
		// The launching intent is reused as the result data, so any extras it already had go back
		// to the caller along with the JSON.
		Intent data = activity.getIntent();
		data.putExtra("com.zalvidor.EXTRA.RESULT", JSONUtils.toJson(pickedGoods));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

}
