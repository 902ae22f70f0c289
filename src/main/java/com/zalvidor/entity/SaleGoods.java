/*
 * Plain holder for one recommended item's ids, title, image address and sale count.
 */
package com.zalvidor.entity;

/**
 * 推荐商品的实体类
 *
 */
public class SaleGoods {
	public int hid; 
	public int specid;
	public String title;
	public String imageurl;
	public int salenum;
}
