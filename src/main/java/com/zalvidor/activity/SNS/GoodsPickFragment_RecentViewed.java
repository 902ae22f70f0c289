/*
 * Shows the recently viewed goods as a single, unpaged list and returns the tapped one as the
 * picker's result. A LoaderManager loader with id 0 supplies the list. onLoadFinished and
 * onLoaderReset swap it into the adapter, and a click converts the row into a Goods and finishes
 * the activity with its JSON.
 */
package com.zalvidor.activity.SNS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.SNS.adapter.RecentViewedAdapter;
import com.zalvidor.activity.SNS.model.Goods;
import com.zalvidor.component.fragment.ListFragment;
import com.zalvidor.loader.goodsdetail.RecentViewedLoader;
import com.zalvidor.model.goodsdetail.RecentViewed;
import com.zalvidor.util.JSONUtils;

import java.util.List;

public class GoodsPickFragment_RecentViewed extends ListFragment implements LoaderManager.LoaderCallbacks<List<RecentViewed>> {

	@SuppressWarnings("unused")
	private static final String TAG = "GoodsPickFragment_RecentViewed";

	private RecentViewedAdapter mListAdapter;
	/**
	 * This view is inflated once and attached only when the first load finishes.
	 */
	private View mEmptyView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Inflating with a null parent is acceptable here because setEmptyView attaches the view
		// later. Its button1 is hidden, so the empty state offers no action while picking.
		mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.rv_empty, null);
		mEmptyView.findViewById(android.R.id.button1).setVisibility(View.GONE);

		mListAdapter = new RecentViewedAdapter(getActivity());
		setListAdapter(mListAdapter);

		// There is no refresh or load-more here; the loader's single result is the whole list.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<List<RecentViewed>> onCreateLoader(int id, Bundle args) {
		return new RecentViewedLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<List<RecentViewed>> loader, List<RecentViewed> data) {
		// Setting the empty view only after data arrives avoids showing the empty layout while the
		// first load is still pending.
		setEmptyView(mEmptyView);
		mListAdapter.swapList(data);
	}

	@Override
	public void onLoaderReset(Loader<List<RecentViewed>> loader) {
		// Passing null clears the adapter so it stops holding the reset loader's data.
		mListAdapter.swapList(null);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) {
		ListAdapter listAdapter = listView.getAdapter();
		// View type -2 is what ListView uses for header and footer rows, which have no
		// RecentViewed item to cast.
		if (listAdapter.getItemViewType(position) == -2) return;

		RecentViewed item = (RecentViewed) listAdapter.getItem(position);
		Goods pickedGoods = new Goods();
		// The field names differ from the other pickers: title becomes the name and thumbnail
		// becomes the picture.
		pickedGoods.goodsId = item.goodsId;
		pickedGoods.goodsName = item.title;
		pickedGoods.goodsPrice = item.salePrice;
		pickedGoods.goodsPic = item.thumbnail;

		Activity activity = getActivity();
		// The launching intent is returned as the result, carrying its existing extras along with
		// the JSON.
		Intent data = activity.getIntent();
		data.putExtra("com.zalvidor.EXTRA.RESULT", JSONUtils.toJson(pickedGoods));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

}
