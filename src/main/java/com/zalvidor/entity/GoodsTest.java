/*
 * Public spec id, title, two price strings and info; no behavior.
 */
package com.zalvidor.entity;

public class GoodsTest {
	public int specid;
	public String title;
	public String pricecar;
	public String pricenow;
	public String info;	
}
