/*
 * Holds a page of cart items loaded by SimplePageProvider and edits that in-memory list directly
 * when cart events arrive on the bus. It then redelivers the same list instead of fetching again.
 * Events are applied only when the list is non-empty and the event's user name matches the current
 * user, so events for another account are ignored. The registration in the constructor is undone
 * in onReset.
 */
package com.zalvidor.loader.shopping;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.activity.shopping.SCUtils;
import com.zalvidor.activity.shopping.event.AddReceiptEvent;
import com.zalvidor.activity.shopping.event.CountReceiptEvent;
import com.zalvidor.activity.shopping.event.RemoveReceiptEvent;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.loader.SimplePageProvider;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.model.shopping.ShoppingCartList;
import com.zalvidor.util.ListUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ShoppingCartProvider extends SimplePageProvider<ShoppingCartList.Store.Item> {

	private static final String TAG = "ShoppingCartProvider";

	public ShoppingCartProvider(Context context, AccessToken accessToken) {
		super(context, accessToken);
		BusProvider.getInstance().register(this);
	}

    @Subscribe
	public void onItemAdded(AddReceiptEvent event) {
		// TODO NOT SUPPORT
	}
    
    @Subscribe
	public void onItemCount(CountReceiptEvent event) {
		// mData is the provider's current result; the raw cast treats it as the item list.
		List<ShoppingCartList.Store.Item> list = (List) mData;
        if (!ListUtils.isEmpty(list)
				&& !hasUserChanged(event.username)) {
            if (event.isOK()) {
                return;
			}
	
			// findItemIndex returns -1 when no item has this cart id, and in that case nothing is
			// redelivered.
			int index = SCUtils.findItemIndex(list, event.cartId);
			if (index != -1) {
				list.get(index).Count = event.count;
				redeliverResult();
			}
		}
	}

	/**
	 * TextUtils.equals treats two nulls as equal, so a missing user name on both sides counts as
	 * unchanged.
	 */
	private boolean hasUserChanged(String oldUserName) {
		return TextUtils.equals(getUserName(), oldUserName) == false;
	}
	
	@Subscribe
	public void onItemRemoved(RemoveReceiptEvent event) {
		List<ShoppingCartList.Store.Item> list = (List) mData;
        if (!ListUtils.isEmpty(list)
				&& !hasUserChanged(event.username)) {
            if (!event.isOK()) {
                return;
            }
			
			// Redelivery happens once, after all removals, and only if at least one id matched.
			boolean needDeliverResult = false;
	        for (String cartId : event.cartIds) {
				// Each id is looked up again after the earlier removals, because removing an item
				// shifts the indexes of the items after it.
				int index = SCUtils.findItemIndex(list, cartId);
				if (index != -1) {
					list.remove(index);
					needDeliverResult = true;
				}
			}
			if (needDeliverResult) {
				redeliverResult();
			}
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		BusProvider.getInstance().unregister(this);
	}
}
