/*
 * Serializable pre-order line holding spec id, stock count, title, two price strings and an info
 * text, all set by the constructor in the order given.
 */
package com.zalvidor.entity;

import java.io.Serializable;

public class GoodsOrderPre implements Serializable{
	public int 		specid;
 	public int 		stock;
 	public String 	title;
 	public String 	pricecar;	
 	public String 	pricenow;	
 	public String 	info;	
 	
 	public GoodsOrderPre(int specid, int stock, String title,
			String pricecar, String pricenow, String info) {
		super();
		this.specid = specid;
		this.stock = stock;
		this.title = title;
		this.pricecar = pricecar;
		this.pricenow = pricenow;
		this.info = info;
	}
 	
} // specid,stock,title,pricecar,pricenow,info
