/*
 * Holds a page of favorite goods with a count. The items sit inside a ListWrapper, and getList
 * unwraps them for IList callers. Each item carries goods listing data plus favorite ID, favorite
 * time and a selection flag.
 */
package com.zalvidor.model.goodsdetail;

import com.zalvidor.util.IList;

import java.util.List;

public class FavoriteList implements IList<FavoriteList.Item> {

    @SuppressWarnings("unused")
    private static final String TAG = "FavoriteList";

    public int Count;
    public ListWrapper FavoriteGoodsList;

    @Override
    public List<Item> getList() {
        // Yields null, not an empty list, when FavoriteGoodsList is absent.
        return FavoriteGoodsList != null ? FavoriteGoodsList.FavoriteGoods : null;
    }

    public static class ListWrapper {
        public List<Item> FavoriteGoods;
    }

    /**
     * Goods listing entry; prices are floats and counts ints.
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
        //FavoriteGoodsList的商品id字段
        public String favId;
        //FavoriteGoodsList的商品收藏时间字段
        public String favTime;

        //自定义
        public boolean whether_check; //用来判断是否处于选择的状态
    }
}
