/*
 * Order summary with date, id, state code, state title and a goods string array.
 */
package com.zalvidor.entity;

public class Order {
	public String orderdate;
	public String orderid;
	public String state;//procstate
	public String statetitle;
	public String[] goods;

	
}
