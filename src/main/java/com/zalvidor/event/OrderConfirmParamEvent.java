/*
 * Wraps one OrderConfirmParam object, stored by reference in a public field at construction.
 */
package com.zalvidor.event;

import com.zalvidor.model.order.OrderConfirmParam;

public class OrderConfirmParamEvent {
    public OrderConfirmParam orderConfirmParam;

    public OrderConfirmParamEvent(OrderConfirmParam orderConfirmParam) {
        this.orderConfirmParam = orderConfirmParam;
    }
}
