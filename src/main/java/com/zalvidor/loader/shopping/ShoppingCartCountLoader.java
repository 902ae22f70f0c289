/*
 * Reads the cached cart item count for the current user from local storage, and reloads whenever a
 * CartCountChangeEvent is posted on the bus. The count is written by the cart loaders after each
 * server fetch; this loader only reads it.
 */
package com.zalvidor.loader.shopping;

import android.content.Context;

import com.zalvidor.activity.shopping.event.CartCountChangeEvent;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.loader.AbstractAsyncLoaderBase;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.model.shopping.ShoppingCartCount;
import com.squareup.otto.Subscribe;

public class ShoppingCartCountLoader extends AbstractAsyncLoaderBase<ShoppingCartCount> {

    private static final String TAG = "ShoppingCartCountLoader";

    public ShoppingCartCountLoader(Context context, AccessToken accessToken) {
        super(context, accessToken);
        // This registration pairs with the unregister in onReset, so count-change events reach the
        // loader only while it is live.
        BusProvider.getInstance().register(this);
    }

    @Override
    public ShoppingCartCount loadInBackground() {
        final ShoppingCartCount scCount = ModelUtils
                .obtain(ShoppingCartCount.class, getUserName());
        // Returns a copy made with the copy constructor rather than the stored object itself, or
        // null when no count has been saved for this user.
        return scCount == null ? null : new ShoppingCartCount(scCount);
    }

    @Subscribe
    public void onCountChange(CartCountChangeEvent event) {
        onContentChanged();
    }

    @Override
    protected void onReset() {
        super.onReset();
        BusProvider.getInstance().unregister(this);
    }
}
