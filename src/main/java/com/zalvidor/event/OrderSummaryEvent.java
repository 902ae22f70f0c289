/*
 * Carries one order ID string, set by the constructor in a public field.
 */
package com.zalvidor.event;

public class OrderSummaryEvent {
    public String orderId;

    public OrderSummaryEvent(String orderId) {
        this.orderId = orderId;
    }
}
