/*
 * Holds promotions for goods, reached through ECPromotionItems.ECPromotionItem.
 */
package com.zalvidor.model.goodsdetail;

import java.util.List;

public class PromotionList {

    @SuppressWarnings("unused")
    private static final String TAG = "PromotionList";

    public ListWrapper ECPromotionItems;
    public static class ListWrapper {
        public List<Promotion> ECPromotionItem;
    }

    /**
     * Promotion entry with type name, name, info text, type and code.
     */
    public static class Promotion {
        public String typename;
        public String name;
        public String info;
        public String ptype;
        public String code;

    }

}
