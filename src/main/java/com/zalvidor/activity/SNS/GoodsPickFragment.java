/*
 * Builds the pager for picking goods. It has three tabs: purchased goods, shopping cart and
 * favorites. Each tab is a list fragment that finishes the activity with the tapped item as its
 * result.
 */
package com.zalvidor.activity.SNS;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.zalvidor.activity.R;
import com.zalvidor.component.fragment.TabPageFragment;
import com.zalvidor.widget.adapter.SimpleFragmentPagerAdapter;

public class GoodsPickFragment extends TabPageFragment {

	@SuppressWarnings("unused")
	private static final String TAG = "GoodsPickFragment";

	@Override
	protected PagerAdapter createPagerAdapter() {
		FragmentManager fm = getChildFragmentManager();
		// The child fragment manager makes this fragment own the pages. Tab order follows the
		// order of the addFragment calls.
		return new SimpleFragmentPagerAdapter.Builder(getActivity(), fm).
				addFragment(R.string.goods_purchased, GoodsPickFragment_Purchased.class).
				addFragment(R.string.shopping_cart, GoodsPickFragment_ShoppingCart.class).
				addFragment(R.string.favorite, GoodsPickFragment_Favorite.class).
				build();
	}

}
