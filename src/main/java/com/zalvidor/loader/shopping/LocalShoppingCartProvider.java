/*
 * Builds the local shopping cart list on a background thread from rows stored on the device for
 * one user. Each stored ShoppingCartModel row becomes one ShoppingCartList.Store.Item, linked to a
 * Store that carries the row's store id and name. The loader registers on the shared event bus
 * when it is constructed and unregisters in onReset. Between those two points, a successful
 * RemoveReceiptEvent marks its content as changed, which triggers a reload.
 */
package com.zalvidor.loader.shopping;

import android.content.Context;

import com.zalvidor.activity.shopping.event.RemoveReceiptEvent;
import com.zalvidor.component.activeandroid.ModelUtils;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.loader.SimpleAsyncTaskLoader;
import com.zalvidor.model.shopping.ShoppingCartList;
import com.zalvidor.model.shopping.ShoppingCartModel;
import com.zalvidor.util.ListUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalShoppingCartProvider extends SimpleAsyncTaskLoader<List<ShoppingCartList.Store.Item>> {

    private static final String TAG = "DatabaseProvider";

    /**
     * User name passed to ModelUtils.list to choose which user's stored rows are read.
     */
    private final String mUserName;

    public LocalShoppingCartProvider(Context context, String userName) {
        super(context);
        mUserName = userName;

        BusProvider.getInstance().register(this);
    }

    @Override
    public List<ShoppingCartList.Store.Item> loadInBackground() {
        List<ShoppingCartList.Store.Item> list = new ArrayList<ShoppingCartList.Store.Item>();

        // Rows come back ordered by store id and, within a store, newest timestamp first, and the
        // output list keeps that order.
        List<ShoppingCartModel> mlist = ModelUtils.list(ShoppingCartModel.class,
                mUserName, "store_id ASC, timestamp DESC");

        Map<String, ShoppingCartList.Store> storeMap = new HashMap<String, ShoppingCartList.Store>();

        // An empty or absent query result leaves list empty rather than null, so callers always
        // get a list back.
        if (!ListUtils.isEmpty(mlist)) {
            for (ShoppingCartModel m : mlist) {
                ShoppingCartList.Store store = storeMap.get(m.storeId);
                if (store == null) {
                    store = new ShoppingCartList.Store();
                    store.StoreId = m.storeId;
                    store.StoreName = m.storeName;
                }

                ShoppingCartList.Store.Item item = new ShoppingCartList.Store.Item();
                item._store = store;
                // CartID is built by prefixing the spec id with a fixed marker, so spec id 42
                // gives "#####42".
                item.CartID = "#####" + m.specId;
                item.goods_id = m.goodsId;
                item.ItemName = m.goodsName;
                item.ItemImage = m.thumbnail;
                item._itemSpecId = m.specId;
                item.ItemSpecName = m.specName;
                item.Have_gift = m.giftFlag;
                item.Count = m.count;
                item.Price = m.salePrice;
                item.stockCount = m.count;

                list.add(item);
            }
        }

        return list;
    }

    @Subscribe
    public void onItemRemoved(RemoveReceiptEvent event) {
        // Failed removals are ignored; only a successful one forces a reload.
        if(event.isOK()) {
            onContentChanged();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Unregistering here pairs with the register call in the constructor, so the bus stops
        // delivering events to a reset loader.
        BusProvider.getInstance().unregister(this);
    }
}
