/*
 * Pairs a loaded Goods with its SpecAttrStatesCursor in public mutable fields. ShoppingIntentEvent
 * extends it to add a chosen spec and a quantity.
 */
package com.zalvidor.activity.goods.event;

import com.zalvidor.activity.goods.SpecAttrStatesCursor;
import com.zalvidor.model.goodsdetail.Goods;

public class GoodsLoadEvent {

    private static final String TAG = GoodsLoadEvent.class.getSimpleName();

    public Goods goods;

    public SpecAttrStatesCursor specAttrStatesCursor;

    public GoodsLoadEvent(Goods goods, SpecAttrStatesCursor specAttrStatesCursor) {
        this.goods = goods;
        this.specAttrStatesCursor = specAttrStatesCursor;
    }
}
