/*
 * Holds home floors, each with a link and its own goods list reached through
 * ECHomeFloorGoodsResults.ECHomeFloorGoodsResult. All nested classes are non-static, so direct
 * construction needs the enclosing instances.
 */
package com.zalvidor.model.home;

import java.util.List;

public class Floor {

    public ECHomeFloorResults ECHomeFloorResults;

    public class ECHomeFloorResults {
        public List<FloorItem> ECHomeFloorResult;

        public class FloorItem {

            public ECHomeFloorGoodsResults ECHomeFloorGoodsResults;

            public String id;
            public String name;
            public String link;
            public String pic;
            public String remark;

            public class ECHomeFloorGoodsResults {
                public List<FloorGoodsItem> ECHomeFloorGoodsResult;

                /**
                 * Prices, storage and discount are strings, so any arithmetic must parse them
                 * first.
                 */
                public class FloorGoodsItem {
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
