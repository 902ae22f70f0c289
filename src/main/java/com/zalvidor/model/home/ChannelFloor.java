/*
 * Holds home channel floors, each floor with its own goods list, three levels deep:
 * ECHomeChannelFloorResults.ECHomeChannelFloorResult, then each floor's
 * ECHomeChannelFloorGoodsResults.ECHomeChannelFloorGoodsResult. The classes are non-static inner
 * classes, so direct construction needs the enclosing instances.
 */
package com.zalvidor.model.home;

import java.util.List;

public class ChannelFloor {
    public ECHomeChannelFloorResults ECHomeChannelFloorResults;

    public class ECHomeChannelFloorResults {
        public List<ChannelFloorItem> ECHomeChannelFloorResult;

        public class ChannelFloorItem {
            public String id;
            public String name;
            public String pic_url;
            public String pic;
            public String remark;

            public ECHomeChannelFloorGoodsResults ECHomeChannelFloorGoodsResults;

            public class ECHomeChannelFloorGoodsResults {
                public List<ChannelFloorGoodsItem> ECHomeChannelFloorGoodsResult;

                /**
                 * Prices, storage and discount are strings, so any arithmetic must parse them
                 * first.
                 */
                public class ChannelFloorGoodsItem {
                    public String pic;
                    public String goods_storage;
                    public String market_price;
                    public String sale_price;
                    public String goods_common_id;
                    public String discount;
                    public String goods_source;
                    public String goods_name;
                    public String goods_tripUrl;
                }
            }
        }
    }
}
