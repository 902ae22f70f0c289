/*
 * Plain string holder for an order-submission result; nothing here parses the values.
 */
package com.zalvidor.model.order;

/**
 * 订单提交后结果
 */
public class OrderSubmit {
	public String code;
	public String ordersns;
	public String ordermerge;
	public String orderids;
	public String message;
}
