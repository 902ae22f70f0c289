/*
 * Request parameters for adding a spec to the cart, optionally with a suit id.
 */
package com.zalvidor.model.shopping;

/**
 * 请求参数
 */
public class Add2CartReqParams {
    private static final String TAG = "Add2CartReqParams";

    public String specId;
    public int count;
    public String suitId;


    /**
     * Leaves specId and suitId null and count at 0.
     */
    public Add2CartReqParams() {
    }

    /**
     * Leaves suitId null.
     */
    public Add2CartReqParams(String specId, int count) {
        this.specId = specId;
        this.count = count;
    }

    public Add2CartReqParams(String specId, int count, String suitId) {
        this.specId = specId;
        this.count = count;
        this.suitId = suitId;
    }
}
