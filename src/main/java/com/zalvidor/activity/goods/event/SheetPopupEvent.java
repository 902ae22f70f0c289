/*
 * Carries which sheet to pop up: ACTION_POPUP_SPECS_SHEET (0) or ACTION_POPUP_VOUCHER_SHEET (1).
 * The constructor accepts any int.
 */
package com.zalvidor.activity.goods.event;

public class SheetPopupEvent {

    private static final String TAG = "SpecPickMenuPopupEvent";

    public static final int ACTION_POPUP_SPECS_SHEET = 0;
    public static final int ACTION_POPUP_VOUCHER_SHEET = 1;

    public int action;

    public SheetPopupEvent(int action) {
        this.action = action;
    }
}
