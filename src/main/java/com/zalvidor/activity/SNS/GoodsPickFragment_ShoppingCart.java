/*
 * Lists the current user's shopping cart page by page and hands the tapped item back to the
 * caller. The paging base class obtains a ShoppingCartLoader2 from onCreateTimelineLoader on each
 * load and passes the list to onTimelineChanged for the adapter. A click copies goodsId,
 * goodsName, goodsPrice and goodsImage into a Goods, stores its JSON in the result intent and
 * finishes the activity.
 */
package com.zalvidor.activity.SNS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.SNS.adapter.ShoppingCartAdapter;
import com.zalvidor.activity.SNS.model.Goods;
import com.zalvidor.component.fragment.SimplePagingFragment;
import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.loader.shopping.ShoppingCartLoader2;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.shopping.ShoppingCartList2;
import com.zalvidor.util.JSONUtils;

import java.util.List;

public class GoodsPickFragment_ShoppingCart extends SimplePagingFragment<ShoppingCartList2.Item> {

	@SuppressWarnings("unused")
	private static final String TAG = "GoodsPickFragment_ShoppingCart";

	private static final int LOADER_TIMELINE = 0x00;

	private ShoppingCartAdapter mListAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The page provider is initialised with timeline id 0 and the token read now. The adapter
		// and the refresh and load flags are set afterwards.
		initPageProvider(LOADER_TIMELINE, UserUtils.getCurrentAccessToken(getContext()));
		getDefaultEmptyView().setEmptyLayout(R.layout.sc_include_empty);
		
		mListAdapter = new ShoppingCartAdapter(getActivity());
		setListAdapter(mListAdapter);
		
		setRefreshEnabled(true);
		setLoadEnabled(true);
	}

	@Override
	protected void onActivityCreatedAndVisible() {
		super.onActivityCreatedAndVisible();
		// Only this later hook turns refreshing on. onActivityCreated merely enables refresh and
		// load-more.
		setRefreshing(true);
	}

	@Override
	protected AbstractOnePageLoader<ShoppingCartList2.Item> onCreateTimelineLoader(int timelineId, int action, Bundle args) {
		Activity activity = getActivity();
		// Each loader gets the token that is current when it is created. timelineId, action and
		// args play no part.
		AccessToken accessToken = UserUtils.getCurrentAccessToken(activity);
		return new ShoppingCartLoader2(activity, accessToken);
	}

	@Override
	protected void onTimelineChanged(int timelineId, List<ShoppingCartList2.Item> data) {
		super.onTimelineChanged(timelineId, data);
		// The base class sees the list first, and then the adapter is swapped to the same list.
		mListAdapter.swapList(data);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		ListAdapter listAdapter = listView.getAdapter();
		// Rows with view type -2 are ListView headers or footers without a cart item, so the tap
		// is dropped and the cast below only sees data rows.
		if (listAdapter.getItemViewType(position) == -2) return;
		
		ShoppingCartList2.Item item = (ShoppingCartList2.Item) listAdapter.getItem(position);
		Goods pickedGoods = new Goods();
		pickedGoods.goodsId = item.goodsId;
		pickedGoods.goodsName = item.goodsName;
		pickedGoods.goodsPrice = item.goodsPrice;
		// Cart items name their picture goodsImage; it fills the same goodsPic field that the
		// other pickers fill from ListPic or thumbnail.
		pickedGoods.goodsPic = item.goodsImage;
		
		Activity activity = getActivity();
		// The launching intent is reused as the result, so the caller also gets back whatever
		// extras it passed in.
		Intent data = activity.getIntent();
		data.putExtra("com.zalvidor.EXTRA.RESULT", JSONUtils.toJson(pickedGoods));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

}
