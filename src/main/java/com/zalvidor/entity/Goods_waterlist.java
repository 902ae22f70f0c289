/*
 * Goods entry whose hid and specid are strings, with title, image URL and order date.
 */
package com.zalvidor.entity;

public class Goods_waterlist {
	public String hid;
	public String specid;
	public String title;
	public String imageurl;
	public String orderdate;
}
