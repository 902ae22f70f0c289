/*
 * Extends GoodsLoadEvent with the chosen Goods.Spec and a quantity, so one object carries the
 * goods, its spec-attribute cursor, the selected spec and the amount. The constructor fills the
 * inherited fields through super first.
 */
package com.zalvidor.activity.goods.event;

import com.zalvidor.activity.goods.SpecAttrStatesCursor;
import com.zalvidor.model.goodsdetail.Goods;

public class ShoppingIntentEvent extends GoodsLoadEvent {

    private static final String TAG = ShoppingIntentEvent.class.getSimpleName();

    public Goods.Spec selectedSpec;

    public int quantity;

    public ShoppingIntentEvent(Goods goods, Goods.Spec selectedSpec, int quantity, SpecAttrStatesCursor specAttrStatesCursor) {
        super(goods, specAttrStatesCursor);
        this.selectedSpec = selectedSpec;
        this.quantity = quantity;
        this.specAttrStatesCursor = specAttrStatesCursor;
    }
}
