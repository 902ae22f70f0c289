/*
 * Acts as a traversal callback that sorts cart items one index at a time into three lists:
 * sold-out, checked and unchecked. An item's checked state is looked up by the id that
 * SCUtils.toItemId derives from its cart id. The all-selected flag starts true and turns false at
 * the first item that is neither sold out nor checked. The lists and flag are never reset, so one
 * instance serves one traversal.
 */
package com.zalvidor.activity.shopping;

import com.zalvidor.model.shopping.ShoppingCartList;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SCSelectedItemsGetter implements ListUtils.Traversal<ShoppingCartList.Store.Item> {

    private static final String TAG = "GetSelectedItemsTraverse";

    /**
     * Package-visible so that SCSumUpdater can read and update the same checked-state object.
     */
    final SCItemCheckedStates mItemCheckedStates;
    // 包含已选择的商品项
    private List<ShoppingCartList.Store.Item> mSelectedItems;
    // 包含已售完的商品项
    private List<ShoppingCartList.Store.Item> mSoldOutItems;
    private List<ShoppingCartList.Store.Item> mUnselectedItems;

    /**
     * Stays true for an empty list or a list where every item is sold out.
     */
    private boolean mAllItemSelected = true;

    public SCSelectedItemsGetter(SCItemCheckedStates ics) {
        mItemCheckedStates = ics;
        // Change notifications on the shared checked-state object are turned off here, and this
        // class never turns them back on.
        mItemCheckedStates.setNotifyOnChange(false);
        mSelectedItems = new ArrayList<ShoppingCartList.Store.Item>();
        mSoldOutItems = new ArrayList<ShoppingCartList.Store.Item>();
        mUnselectedItems = new ArrayList<ShoppingCartList.Store.Item>();
    }

    @Override
    public void current(List<ShoppingCartList.Store.Item> list, int index) {
        ShoppingCartList.Store.Item item = list.get(index);
        long itemId = SCUtils.toItemId(item.CartID);

        // The sold-out check comes first, so a sold-out item goes only to the sold-out list,
        // whatever its checked state.
        if (item.isSoldOut()) {
            mSoldOutItems.add(item);
        } else if (mItemCheckedStates.isItemChecked(itemId)) {
            mSelectedItems.add(item);
        } else {
            mUnselectedItems.add(item);
            // 表明有商品项未被选中
            mAllItemSelected = false;
        }
    }

    /**
     * The live internal lists are returned, so callers see later traversal updates as well.
     */
    public List<ShoppingCartList.Store.Item> getSelectedItems() {
        return mSelectedItems;
    }

    public List<ShoppingCartList.Store.Item> getUnselectedItems() {
        return mUnselectedItems;
    }

    public List<ShoppingCartList.Store.Item> getSoldOutItems() {
        return mSoldOutItems;
    }

    public boolean isAllItemSelected() {
        return mAllItemSelected;
    }

}
