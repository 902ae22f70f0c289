/*
 * Holds items of home groups with a count kept as a string, under HomeGroupItems.HomeGroupItem.
 */
package com.zalvidor.model.home;

import java.util.List;

public class GroupItem {

    public String TotalCounts;
    public HomeGroupItems HomeGroupItems;

    public static class HomeGroupItems {
        public List<HomeGroupItem> HomeGroupItem;

        /**
         * GroupId links an item to a Group entry's Id; prices and storage are strings, so any
         * arithmetic must parse them first.
         */
        public static class HomeGroupItem {
            public String Id;
            public String GroupId;
            public String GoodsStorage;
            public String GoodsCommonId;
            public String SalePrice;
            public String MarketPrice;
            public String GoodsName;
            public String GoodsDesc;
            public String Comment;
            public String PicUrl;
            public String PicMsg;
            public String RecommendMsg;
            public String GoodsTripUrl;
        }
    }
}
