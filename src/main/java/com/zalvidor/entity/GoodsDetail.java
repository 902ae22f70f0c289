/*
 * Serializable detail for one goods item: ids, title, string prices, spec and property lists,
 * image URL arrays, gifts, stock and videos. The two constructors set different subsets, the
 * longer one adding hid and unitcode. List and array fields stay null until assigned. getPrice
 * picks the effective selling price, and getGiftStr joins the gift entries into one string.
 */
package com.zalvidor.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetail implements Serializable{
	public int hid;
	public String title;
	public int specid;
	public String imgUrl;
	public String pricesale;
	public String pricecx;
	public String pricemarket;
	public ArrayList<GoodsSpec> goodsSpecList;
	public String unitcode;
	public String[] imageurl_small;
	public String[] imageurl_big;
	public String[] imageurl_desc;
	public String[] giftlist;
	public int stocktotal;
	public GoodsSpec currentGoodsspec;
	public ArrayList<GoodsProperty> goodsNoteList;
	/**
	 * Returns an empty string when giftlist is null or empty; otherwise each entry gets a leading
	 * comma, so {"a","b"} gives ",a,b".
	 */
	public String getGiftStr(){
		String gift = "";
		if(giftlist == null || giftlist.length==0)
			return gift;
		for(int i = 0; i< giftlist.length; i++)
			gift = gift + ","+ giftlist[i];
		return gift;
	}
	public int issale;
	public String jifen;
	public ArrayList<DetailVideo> videList;
	public GoodsDetail(int specid, String title, String pricesale,
			String pricecx, String pricemarket, String imgUrl) {
		super();
		this.specid = specid;
		this.title = title;
		this.pricesale = pricesale;
		this.pricecx = pricecx;
		this.pricemarket = pricemarket;
		this.imgUrl = imgUrl;
	}

	public GoodsDetail(int hid, int specid, String title,
			String pricesale, String pricecx, String pricemarket,String imgUrl,
			String unitcode) {
		super();
		this.hid = hid;
		this.specid = specid;
		this.title = title;
		this.pricesale = pricesale;
		this.pricecx = pricecx;
		this.pricemarket = pricemarket;
		this.imgUrl = imgUrl;
		this.unitcode = unitcode;
	}

	public double getPrice() {
		// Uses pricecx unless it is null, empty or "无", otherwise pricesale; e.g. pricecx "无" with
		// pricesale "99.00" gives 99.0. A non-numeric chosen value throws NumberFormatException.
		return Double.parseDouble((!TextUtils.isEmpty(pricecx)&&!"无".equals(pricecx))? pricecx:pricesale);
	}
	
}
