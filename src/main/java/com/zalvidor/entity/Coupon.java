package com.zalvidor.entity;

import java.io.Serializable;

/**
 * Serializable coupon whose ids, dates and amounts are all strings, so callers parse any numbers
 * themselves.
 */
public class Coupon implements Serializable{
	
	public String seq;
	public String id;
	public String title;
	public String starttime;
	public String endtime;
	public String money;
	public String min_order_money; //限使用的最低金额
	
}
