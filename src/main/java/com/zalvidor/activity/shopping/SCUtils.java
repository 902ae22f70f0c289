/*
 * Helpers that map cart ids to long ids and find items by cart id.
 */
package com.zalvidor.activity.shopping;

import com.zalvidor.model.shopping.ShoppingCartList;
import com.zalvidor.util.ListUtils;

import java.util.List;

public class SCUtils {

    private static final String TAG = SCUtils.class.getSimpleName();

    public static long toItemId(String cartId) {
        // Masking keeps the hash's 32 bits as a non-negative long; a hash of -1 becomes
        // 4294967295. A null id becomes "null" first, and distinct ids can share a result.
        return ((long) String.valueOf(cartId).hashCode()) & 0xFFFFFFFFL;
    }

    public static int findItemIndex(List<ShoppingCartList.Store.Item> list, String cartId) {
        int index = -1;
        if (ListUtils.isEmpty(list)) {
            return index;
        }
        // A probe holding only CartID is matched through Item.equals; the result is -1 when the
        // list is empty or has no match.
        ShoppingCartList.Store.Item item = new ShoppingCartList.Store.Item();
        item.CartID = cartId;
        index = list.indexOf(item); // ShoppingCartList.Store.Item#equals()
        return index;
    }

}
