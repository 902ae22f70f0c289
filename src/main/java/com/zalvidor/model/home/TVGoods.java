/*
 * Holds TV goods with a count kept as a string; the list is a direct field that getList returns
 * unchanged.
 */
package com.zalvidor.model.home;

import com.zalvidor.util.IList;

import java.util.List;

public class TVGoods implements IList<TVGoods.Goods> {

    public String Count;
    public List<Goods> Goods;

    @Override
    public List<Goods> getList() {
        // Returns null when Goods was never set.
        return Goods;
    }

    /**
     * Entry with times and prices kept as strings and a live flag.
     */
    public static class Goods {
        public String goods_commonid;
        public String tv_start_time;
        public String tv_name;
        public String pic;
        public String marketPrice;
        public String salePrice;
        public String goods_referenceprice;
        public String discountDesc;
        public boolean isNowLive;
    }
}
