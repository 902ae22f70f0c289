/*
 * Carries one int action code; no action constants are defined here.
 */
package com.zalvidor.activity.goods.event;

public class ShoppingEvent {

    private static final String TAG = ShoppingEvent.class.getSimpleName();

    public int action;

    public ShoppingEvent(int action) {
        this.action = action;
    }
}
