/*
 * Holds one category-list response: a Count and a nested GoodsList whose Goods are the products
 * shown. getList returns null when GoodsList is missing, and the fragment treats that like an
 * empty list. Prices and goods_storage stay strings, so the adapter compares or parses them as
 * text.
 */
package com.zalvidor.activity.category;

import java.util.List;

/**
 * 分类列表商品
 */
public class ClassesItem {
    public int Count;
    public ClassesList GoodsList;

    public List<ItemClasses> getList() {
        return GoodsList != null ? GoodsList.Goods : null;
    }

    public static class ClassesList {
        public List<ItemClasses> Goods;
    }

    public static class ItemClasses {
        public String ID;
        public String Name;
        public String SalePrice;
        public String MarketPrice;
        public String ListPic;
        public String SaledCount;
        public String StoreId;
        public String StoreName;
        public boolean IsFreeShipment;//免运费
        public boolean IsAddCart;
        public boolean hasGift;
        public boolean ispromotionPrice;//是否促销价
        public boolean isExclusivePrice;
        public boolean IsTV;
        public String Tax;
        public String goods_storage;
        public String goods_tripUrl;
        public String goods_referenceprice;
    }
}
