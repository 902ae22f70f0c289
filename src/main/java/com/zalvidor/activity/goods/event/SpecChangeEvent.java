/*
 * Carries the newly selected Goods.Spec as a public mutable field; a null spec is stored as given.
 */
package com.zalvidor.activity.goods.event;

import com.zalvidor.model.goodsdetail.Goods;

public class SpecChangeEvent {

    private static final String TAG = SpecChangeEvent.class.getSimpleName();

    public Goods.Spec selectedSpec;

    public SpecChangeEvent(Goods.Spec selectedSpec) {
        this.selectedSpec = selectedSpec;
    }
}
