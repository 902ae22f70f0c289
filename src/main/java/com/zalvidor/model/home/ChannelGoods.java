/*
 * Holds channel goods with a count, reached through
 * ECHomeChannelGoodsResults.ECHomeChannelGoodsResult.
 */
package com.zalvidor.model.home;

import java.util.List;

public class ChannelGoods {
    public int count;
    public ECHomeChannelGoodsResults ECHomeChannelGoodsResults;

    public class ECHomeChannelGoodsResults {
        public List<HomeGoodsItem> ECHomeChannelGoodsResult;

        /**
         * Non-static inner class; prices, storage and discount are strings, so any arithmetic must
         * parse them first.
         */
        public class HomeGoodsItem {
            public String pic;
            public String goods_common_id;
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
