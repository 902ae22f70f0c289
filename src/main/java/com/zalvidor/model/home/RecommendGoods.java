/*
 * Holds recommended home goods with a count, under ECHomeGoodsResults.ECHomeGoodsResult.
 */
package com.zalvidor.model.home;

import java.util.List;

public class RecommendGoods {
    public int count;

    public ECHomeGoodsResults ECHomeGoodsResults;

    public class ECHomeGoodsResults {
        public List<HomeGoodsItem> ECHomeGoodsResult;

        /**
         * Non-static inner class; prices, storage and discount are strings that must be parsed
         * before any arithmetic.
         */
        public class HomeGoodsItem {
            public String goods_common_id;
            public String pic;
            public String market_price;
            public String sale_price;
            public String discount;
            public String goods_short_desc;
            public String goods_storage;
            public String goods_name;
            public String goods_tripUrl;
        }
    }
}
