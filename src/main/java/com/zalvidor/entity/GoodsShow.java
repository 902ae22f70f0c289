/*
 * Goods record with ids, title, start and end time strings, two prices and an image URL.
 */
package com.zalvidor.entity;

public class GoodsShow {
	public int hid;
	public int specid;
	public String title;
	public String starttime;
	public String endtime;
	public String pricemarket;	
	public String pricesale;
	public String imageurl;
}
