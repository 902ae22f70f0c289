/*
 * Carries one boolean gift flag value in a public mutable field.
 */
package com.zalvidor.activity.goods.event;

public class GiftFlagChangeEvent {

    private static final String TAG = GiftFlagChangeEvent.class.getSimpleName();

    public boolean giftFlag;

    public GiftFlagChangeEvent(boolean giftFlag) {
        this.giftFlag = giftFlag;
    }
}
