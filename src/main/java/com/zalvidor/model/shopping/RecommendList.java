/*
 * Holds a count and a wrapped list of recommended goods with float market and sale prices, store,
 * sold count and stock.
 */
package com.zalvidor.model.shopping;

import java.util.List;

/**
 * 搜索 - 猜你喜欢列表
 */
public class RecommendList {
    private static final String TAG = "RecommendList";
    /**
     * Set independently, not derived from the list size.
     */
    public int Count;
    public ListWrapper GoodsList;

    public static class ListWrapper {
        public List<Goods> Goods;
    }

    public static class Goods {
        public String ID;
        public String Name;
        public String ListPic;
        public float MarketPrice;
        public float SalePrice;
        public String StoreId;
        public String StoreName;
        public int SaledCount;
        public String goods_tripUrl;
        public int goods_storage;
    }
}
