/*
 * Loads one page of the server shopping cart and flattens its store-to-items hierarchy into a
 * single item list. After each non-null response, the cart's TotalCount is saved locally as the
 * user's ShoppingCartCount. A CartCountChangeEvent is then posted on the UI thread, which makes
 * ShoppingCartCountLoader reload. rebuild walks each store's items, links each item back to its
 * store and appends it to _items, which is what the page loader receives.
 */
package com.zalvidor.loader.shopping;

import android.content.Context;

import com.zalvidor.activity.R;
import com.zalvidor.activity.shopping.event.CartCountChangeEvent;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.shopping.ECShoppingCartAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.shopping.ShoppingCartCount;
import com.zalvidor.model.shopping.ShoppingCartList;
import com.zalvidor.util.IList;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.ListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShoppingCartLoader extends AbstractOnePageLoader<ShoppingCartList.Store.Item> {
	private static final String TAG = "ShoppingCartLoader";

	public ShoppingCartLoader(Context context, AccessToken accessToken) {
		super(context, accessToken);
	}

	@Override
	protected IList<ShoppingCartList.Store.Item> timeline() throws ZalvidorException {
        final Context context = getContext();

        final AccessToken accessToken = getAccessToken();
        // A null access token falls back to an empty user name and token rather than failing here.
        final String userName = accessToken != null ? accessToken.getUserName() : "";
        final String token = accessToken != null ? accessToken.getToken() : "";

        final int page = getNextPage(), count = getPageCount();
        final ShoppingCartList scList = new ECShoppingCartAPI(context, userName, token).list(page, count);

        if (scList != null) {
            final ShoppingCartCount scCount = new ShoppingCartCount();
            scCount.total = scList.TotalCount;
            scCount._creator = userName;
            // The timestamp records the wall-clock time of this save, in milliseconds.
            scCount._timestamp = Calendar.getInstance().getTimeInMillis();
            ModelUtils.save(scCount, userName);
            BusProvider.postOnUiThread(new CartCountChangeEvent());
        }
        // rebuild passes a null response through unchanged.
        return rebuild(scList);
	}

    private ShoppingCartList test() {
        final Context context = getContext();
        String json = context.getString(R.string.sample_shopping_cart);
        ShoppingCartList list = JSONUtils.fromJson(json, ShoppingCartList.class);
        return list;
    }

    /**
     * Stores whose item list is null or empty are skipped, and _items is created only when at
     * least one item exists. For example, two stores with 2 and 1 items give _items of 3 entries
     * in store order, each pointing to its own store.
     */
    private ShoppingCartList rebuild(ShoppingCartList scList) {
        //重建，展开层次结构
        if (scList != null && scList.Stores != null && !ListUtils.isEmpty(scList.Stores.Store)) {
            final List<ShoppingCartList.Store> storeList = scList.Stores.Store;
            for (ShoppingCartList.Store store : storeList) {
                if (store.Items != null && !ListUtils.isEmpty(store.Items.Item)) {
                    final List<ShoppingCartList.Store.Item> itemList = store.Items.Item;
                    for (ShoppingCartList.Store.Item item : itemList) {
                        // Setting _store lets each flattened item still reach its store's id and
                        // name.
                        item._store = store;

                        if (scList._items == null) {
                            scList._items = new ArrayList<ShoppingCartList.Store.Item>();
                        }
                        scList._items.add(item);
                    }
                }
            }
        }
        return scList;
    }
}
