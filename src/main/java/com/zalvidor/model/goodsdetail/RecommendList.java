/*
 * Holds recommended goods with a count, reached through GoodsList.Goods.
 */
package com.zalvidor.model.goodsdetail;

import java.util.List;

public class RecommendList {

    @SuppressWarnings("unused")
    private static final String TAG = "RecommendList";
    public int Count;
    public ListWrapper GoodsList;

    public static class ListWrapper {
        public List<Goods> Goods;
    }

    /**
     * Slim entry with only ID, name and list picture, distinct from the full detail Goods.
     */
    public static class Goods {
        public String ID;
        public String Name;
        public String ListPic;
    }
}
