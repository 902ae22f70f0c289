/*
 * Carries one string payload in a public field set by the constructor, next to a private TAG
 * constant.
 */
package com.zalvidor.event;

public class OrderPaywayEvent {
    private static final String TAG = "orderPaywayEvent";
    public String payWayStr;

    public OrderPaywayEvent(String payWayStr) {
        this.payWayStr = payWayStr;
    }
}
