/*
 * Plain holder of four string fields from a payment response, with no behavior.
 */
package com.zalvidor.model.order;

public class OrderPayment {
	public String code;
	public String messgae;
	public String paymentmsg;
	public String needtoPay;
}
