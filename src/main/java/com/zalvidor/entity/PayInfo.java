package com.zalvidor.entity;

import java.util.ArrayList;

/**
 * Payment totals as floats, with points, points unit, a promo number, an int xinyika and a coupon
 * list.
 */
public class PayInfo {
	
	public  float totalprice;
	public float totalmoney; 
	public float priceoff;
	public float memberoff;
	public float mailfee;
	public int jifen;
	public int jifenunit;
	public String memberoff_promo_no;
	public int xinyika;
	public ArrayList<Coupon> quanlist;


}
