/*
 * Reports the outcome of a favorite toggle for one user and goods item, with an optional exception
 * that describes a failure.
 */
package com.zalvidor.activity.goods.event;

import com.zalvidor.exception.ZalvidorException;

public class FavoriteReceiptEvent {

    private static final String TAG = "FavoriteReceipt";

    public String userName;

    public String goodsId;

    public boolean favorite;

    public ZalvidorException exception;

    /**
     * The no-argument form leaves every field at its default: null strings, false and a null
     * exception.
     */
    public FavoriteReceiptEvent() {
    }

    /**
     * Delegates to the full constructor with the exception set to null.
     */
    public FavoriteReceiptEvent(String userName, String goodsId, boolean favorite) {
        this(userName, goodsId, favorite, null);
    }

    public FavoriteReceiptEvent(String userName, String goodsId, boolean favorite, ZalvidorException exception) {
        this.userName = userName;
        this.goodsId = goodsId;
        this.favorite = favorite;
        this.exception = exception;
    }
}
