/*
 * Mutable holder of eleven public String fields and no methods; orderId and orderid are separate
 * fields that differ only in case.
 */
package com.zalvidor.activity.order.model;

public class OrderOpener {
    public String Name;
    public String OrderProductId;
    public String Pic;
    public String SalePrice;
    public String MarketPrice;
    public String orderSns;
    public String ordermerge;
    public String orderId;
    public String orderNo;
    public String orderIds;
    public String orderid;
}
