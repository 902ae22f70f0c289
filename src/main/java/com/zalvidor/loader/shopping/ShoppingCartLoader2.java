/*
 * Loads one page of the cart through the list2 endpoint, which returns a flat ShoppingCartList2
 * that is handed to the page loader as it is. It stores the response's Count as the user's
 * ShoppingCartCount and posts a CartCountChangeEvent on the UI thread, so count listeners reload.
 * The user name and token come from the base class helpers.
 */
package com.zalvidor.loader.shopping;

import android.content.Context;

import com.zalvidor.activity.shopping.event.CartCountChangeEvent;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.loader.AbstractOnePageLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.shopping.ECShoppingCartAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.shopping.ShoppingCartCount;
import com.zalvidor.model.shopping.ShoppingCartList2;
import com.zalvidor.util.IList;

import java.util.Calendar;

public class ShoppingCartLoader2 extends AbstractOnePageLoader<ShoppingCartList2.Item> {

	private static final String TAG = "ShoppingCartLoader";

    public ShoppingCartLoader2(Context context, AccessToken accessToken) {
		super(context, accessToken);
	}

	@Override
	protected IList<ShoppingCartList2.Item> timeline() throws ZalvidorException {
        final Context context = getContext();
        final String userName = getUserName();
        final String token = getTokenString();
        final int page = getNextPage(), count = getPageCount();
        final ShoppingCartList2 list = new ECShoppingCartAPI(context, userName, token).list2(page, count);

        // Nothing is saved or posted when the request returns null, so the stored count keeps its
        // previous value.
        if (list != null) {
            final ShoppingCartCount scCount = new ShoppingCartCount();
            scCount.total = list.Count;
            scCount._creator = userName;
            scCount._timestamp = Calendar.getInstance().getTimeInMillis();
            ModelUtils.save(scCount, userName);
            BusProvider.postOnUiThread(new CartCountChangeEvent());
        }
        return list;
	}
}
