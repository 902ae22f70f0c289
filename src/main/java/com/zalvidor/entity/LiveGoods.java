/*
 * Goods record with ids, title, image URL, and start time, end time, status, tv and sale price
 * strings.
 */
package com.zalvidor.entity;

public class LiveGoods {
	
	public int 		hid;
	public String 	title;
	public String 	imageurl;
	public int 		specid;
	public String 	starttime;	
	public String 	endtime; 
	public String	status; 
	public String	tv;
	public String	pricesale;		
}
