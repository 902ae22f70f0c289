/*
 * Lists goods the current user has purchased, page by page, and returns the tapped one to the
 * caller. The paging base class gets a loader from onCreateTimelineLoader for each load and
 * delivers the list to onTimelineChanged, which fills the adapter. A click maps the row's ID,
 * Name, SalePrice and ListPic into a Goods, puts its JSON in the result and finishes the activity.
 */
package com.zalvidor.activity.SNS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.SNS.adapter.PurchasedAdapter;
import com.zalvidor.activity.SNS.model.Goods;
import com.zalvidor.component.fragment.SimplePagingFragment;
import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.loader.goodsdetail.PurchasedTimelineLoader;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.goodsdetail.PurchasedList;
import com.zalvidor.util.JSONUtils;

import java.util.List;

public class GoodsPickFragment_Purchased extends SimplePagingFragment<PurchasedList.Item> {

	@SuppressWarnings("unused")
	private static final String TAG = "GoodsPickFragment_Purchased";

	private static final int LOADER_TIMELINE = 0x00;

	private PurchasedAdapter mListAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The provider is set up with timeline id 0 and the current token before refresh and
		// load-more are turned on.
		initPageProvider(LOADER_TIMELINE, UserUtils.getCurrentAccessToken(getContext()));
		getDefaultEmptyView().setEmptyLayout(R.layout.gp_include_empty);

		mListAdapter = new PurchasedAdapter(getActivity());
		setListAdapter(mListAdapter);

		setRefreshEnabled(true);
		setLoadEnabled(true);
	}

	@Override
	protected void onActivityCreatedAndVisible() {
		super.onActivityCreatedAndVisible();
		// The first refresh state is set here rather than in onActivityCreated, which only enables
		// refresh and load-more.
		setRefreshing(true);
	}

	@Override
	protected AbstractOnePageLoader<PurchasedList.Item> onCreateTimelineLoader(int timelineId, int action, Bundle args) {
		Activity activity = getActivity();
		// A fresh token is fetched for each loader, so later token changes reach new loads. The
		// timelineId, action and args are not used.
		AccessToken accessToken = UserUtils.getCurrentAccessToken(activity);
		return new PurchasedTimelineLoader(activity, accessToken);
	}

	@Override
	protected void onTimelineChanged(int timelineId, List<PurchasedList.Item> data) {
		super.onTimelineChanged(timelineId, data);
		// The super call runs first, and then the adapter takes the delivered list as its data.
		mListAdapter.swapList(data);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		ListAdapter listAdapter = listView.getAdapter();
		// Header and footer rows report view type -2 and hold no PurchasedList.Item, so the click
		// is ignored for them.
		if (listAdapter.getItemViewType(position) == -2) return;

		PurchasedList.Item item = (PurchasedList.Item) listAdapter.getItem(position);
		Goods pickedGoods = new Goods();
		pickedGoods.goodsId = item.ID;
		pickedGoods.goodsName = item.Name;
		pickedGoods.goodsPrice = item.SalePrice;
		pickedGoods.goodsPic = item.ListPic;

		Activity activity = getActivity();
		// The activity's own launching intent doubles as the result, which keeps its original
		// extras for the caller.
		Intent data = activity.getIntent();
		data.putExtra("com.zalvidor.EXTRA.RESULT", JSONUtils.toJson(pickedGoods));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

}
