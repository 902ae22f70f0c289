/*
 * Holds a page of purchased goods with a count. Items sit inside a ListWrapper, and getList
 * unwraps them for IList callers. Each item carries the same listing fields as a favorite item,
 * without the favorite-specific fields.
 */
package com.zalvidor.model.goodsdetail;

import com.zalvidor.util.IList;

import java.util.List;

public class PurchasedList implements IList<PurchasedList.Item> {
    @SuppressWarnings("unused")
    private static final String TAG = "PurchasedList";

    public int Count;
    public ListWrapper BoughtGoodsList;

    @Override
    public List<Item> getList() {
        // Yields null, not an empty list, when BoughtGoodsList is absent.
        return BoughtGoodsList != null ? BoughtGoodsList.BoughtGoods : null;
    }

    public static class ListWrapper {
        public List<Item> BoughtGoods;
    }

    /**
     * Purchased goods entry; prices are floats, the sold count is an int.
     */
    public static class Item {
        public String ID;
        public String Name;
        public boolean IsAddCart;
        public boolean IsFreeShipment;
        public String ListPic;
        public String Tax;
        public boolean IsTV;
        public String StoreId;
        public String StoreName;
        public int SaledCount;
        public boolean hasGift;
        public boolean ispromotionPrice;
        public boolean isExclusivePrice;
        public float MarketPrice;
        public float SalePrice;
    }
}
