/*
 * Extends the traversal to total the price times count of each checked, non-sold-out item. It also
 * sets each store's checked flag: a store counts as checked only when all of its non-sold-out
 * items are checked. Because only the last seen store id is tracked, items of the same store must
 * arrive consecutively.
 */
package com.zalvidor.activity.shopping;

import android.text.TextUtils;

import com.zalvidor.model.shopping.ShoppingCartList;

import java.util.List;

public class SCSumUpdater extends SCSelectedItemsGetter {

	private static final String TAG = "SCSumGetter";

	// 当前的总价
	private float mAmount;

	private String mCurrentStoreId;

	public SCSumUpdater(SCItemCheckedStates ics) {
		super(ics);
		mAmount = 0.0F;
	}

	@Override
	public void current(List<ShoppingCartList.Store.Item> list, int index) {
		// Runs super first so the sorted lists stay filled alongside the total.
		super.current(list, index);
		ShoppingCartList.Store.Item item = list.get(index);
		long itemId = SCUtils.toItemId(item.CartID);
		// 已售完商品不在购物车中计算总额
		if (item.isSoldOut()) {
			return;
		}
		// 是否在购物车中为选中状态
		boolean isChecked = true;
		if (mItemCheckedStates.isItemChecked(itemId)) {
			// For example, a checked item priced 12.5 with count 2 adds 25.0 to the total.
			mAmount += (item.Price * item.Count);
		} else {
			// 只要有1件商品未被选中，在购物车中则视为未选中
			isChecked = false;
		}
		setCheckedForStoresIfNeeded(item._store.StoreId, isChecked);
	}

	private void setCheckedForStoresIfNeeded(String storeId, boolean checked) {
		long storeId_l = SCUtils.toItemId(storeId);
		// The first item of a new store sets the flag directly; later items can only turn it from
		// true to false. For example, items checked, unchecked, checked give true, then false, and
		// it stays false.
		if (!TextUtils.equals(storeId, mCurrentStoreId)) {
			mItemCheckedStates.setCheckedForStores(storeId_l, checked);
			mCurrentStoreId = storeId;
			return;
		}
		// 若当前商品的选中状态为false，且map中为true，则覆盖为false
		// true => false
		if (!checked && mItemCheckedStates.isCheckedForStores(storeId_l)) {
			mItemCheckedStates.setCheckedForStores(storeId_l, checked);
		}
	}

	public float getAmount() {
		return mAmount;
	}

}
