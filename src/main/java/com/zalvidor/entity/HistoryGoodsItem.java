/*
 * Goods record with ids, title, three price strings and an image URL, all set together by the
 * constructor; no field is derived or checked.
 */
package com.zalvidor.entity;

public class HistoryGoodsItem {
	public int 		hid;
	public int 		specid;
	public String 	title;
	public String 	pricecx;
	public String 	pricesale;
	public String 	pricemarket;
	public String 	imageurl;
	
	public HistoryGoodsItem(int hid, int specid, String title, String pricecx,
			String pricesale, String pricemarket, String imageurl) {
		super();
		this.hid = hid;
		this.specid = specid;
		this.title = title;
		this.pricecx = pricecx;
		this.pricesale = pricesale;
		this.pricemarket = pricemarket;
		this.imageurl = imageurl;
	}
	
}
