package com.zalvidor.entity;

/**
 * Same fields as Goods, but with no constructor.
 */
public class HotShowGoods {
	public int hid;
	public int specid;
	public int salecount;	
	public String title;
	public String pricecx;
	public String pricesale;
	public String pricemarket;
	public String imageurl;
//	hid商品id
//	specid商品小id
//	title商品标题
//	salecount购买数量
//	pricesale售价
//	imageurl商品图片
}
