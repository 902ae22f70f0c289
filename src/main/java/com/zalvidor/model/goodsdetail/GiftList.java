/*
 * Holds gifts with a count; entries sit inside the GoodsList wrapper as GoodsList.Goods.
 */
package com.zalvidor.model.goodsdetail;

import java.util.List;

public class GiftList {

    @SuppressWarnings("unused")
    private static final String TAG = "GiftList";

    public int Count;
    public GiftArray GoodsList;

    public static class GiftArray {
        public List<Gift> Goods;
    }

    /**
     * Gift entry with its quantity, IDs, name and image.
     */
    public static class Gift {
        public int count;
        public String giftid;
        public String goods_id;
        public String giftname;
        public String img;
    }

}
