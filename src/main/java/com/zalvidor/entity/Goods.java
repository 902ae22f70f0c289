/*
 * Serializable goods summary with ids, sales count, title, three price strings and two image URLs;
 * the constructor leaves imageurl_small unset.
 */
package com.zalvidor.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class Goods implements Serializable{
	public int hid;
	public int specid;
	public int salecount;	
	public String title;
	public String pricecx;
	public String pricesale;
	public String pricemarket;
	public String imageurl;
	public String imageurl_small;
	public Goods(int hid, int specid, int salecount, String title,
			String pricecx, String pricesale, String pricemarket,
			String imageurl) {
		super();
		this.hid = hid;
		this.specid = specid;
		this.salecount = salecount;
		this.title = title;
		this.pricecx = pricecx;
		this.pricesale = pricesale;
		this.pricemarket = pricemarket;
		this.imageurl = imageurl;
	}
	/**
	 * Falls back to the small image when imageurl is null or empty, e.g. imageurl "" with
	 * imageurl_small "a.jpg" gives "a.jpg".
	 */
	public String getImageUrl(){
		return TextUtils.isEmpty(imageurl)?imageurl_small:imageurl;
	}
	
}
