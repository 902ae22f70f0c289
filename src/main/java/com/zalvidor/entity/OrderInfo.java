/*
 * Order detail with id, date, money, state and receiver fields as strings, plus lists of line
 * items and Payment entries.
 */
package com.zalvidor.entity;

import java.util.ArrayList;

public class OrderInfo {
	public String			orderid		 ;
	public String			orderdate	 ;
	public String			totalmoney	 ;
	public String 			procstate    ;
	public String			mailfee      ;
	public String			receivername ;
	public String			receiver_mobile;
	public String			receiver_address;
	public  ArrayList<OrderInfoItem> orderInfoItemList;
	public  ArrayList<Payment> paymentList;
}
