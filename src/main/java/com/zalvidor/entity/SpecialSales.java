/*
 * Holds one special-sale item's ids, title, image address, three prices and sale count, all as
 * strings.
 */
package com.zalvidor.entity;

/**
 * 特卖商品的信息
 *
 */
public class SpecialSales {
	
	public String hid;
	public String specid;
	public String title;
	public String imageurl;
	
	// 市场价格 
	public String pricemarket;
	// 销售价格
	public String pricesale;
	// 促销价格
	public String pricecx;
	// 售卖数量
	public String salecount;
	
}
