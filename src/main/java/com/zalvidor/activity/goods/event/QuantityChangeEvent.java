/*
 * Carries one new quantity as a public mutable int; the constructor applies no range check.
 */
package com.zalvidor.activity.goods.event;

public class QuantityChangeEvent {

    private static final String TAG = QuantityChangeEvent.class.getSimpleName();

    public int quantity;

    public QuantityChangeEvent(int quantity) {
        this.quantity = quantity;
    }
}
