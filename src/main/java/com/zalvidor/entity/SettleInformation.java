/*
 * Carries the values for one settlement as strings plus one flag, all filled by the single
 * constructor. Amounts and the goods list stay text, so callers parse or format them themselves.
 */
package com.zalvidor.entity;

public class SettleInformation{
	public String r_seq;
	public String cod_amt;
	public String xinyikaMoney;
	public String jifen_amt;
	public boolean memberoff;
	public String memberoff_promo_no;
	public String goodslist;
	public String coupon;
	
	public SettleInformation(String r_seq, String cod_amt,String xinyikaMoney,String jifen_amt,boolean memberoff,String memberoff_promo_no,String goodslist,String coupon){
		this.r_seq = r_seq;
		this.cod_amt = cod_amt;
		this.xinyikaMoney = xinyikaMoney;
		this.jifen_amt = jifen_amt;
		this.memberoff = memberoff;
		this.memberoff_promo_no = memberoff_promo_no;
		this.goodslist = goodslist;
		this.coupon = coupon;
	}
}
