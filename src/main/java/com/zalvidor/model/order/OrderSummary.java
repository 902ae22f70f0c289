/*
 * Holds a payment summary: total amount, message and remaining time as strings, plus a list of
 * payment channels, each with code, name, icon and message.
 */
package com.zalvidor.model.order;

import java.util.List;

/**
 * 订单提交后结果
 */
public class OrderSummary {
	public String TotalAmount;
	public String Message;
	public String RemainTime;
	
	public PaymentChannels PaymentChannels;	
	
	public static class PaymentChannels {
		public List<Channel> Channel;

		public static class Channel {
			public String Code;
			public String Name;
			public String Icon;
			public String Message;
		}
	}
}
