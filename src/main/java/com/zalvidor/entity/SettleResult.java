/*
 * Holds one settled line item's ids, quantity, price, unit code and title as strings, and renders
 * them as JSON-style key/value text.
 */
package com.zalvidor.entity;

public class SettleResult{
	public String hid;
	public String spec_id;
	public String num;
	public String pricesale;
	public String unitcode;
	public String title;
	public SettleResult(String hid,String spec_id,String num,String pricesale,String unitcode,String title){
		this.hid = hid;
		this.spec_id = spec_id;
		this.num = num;
		this.pricesale = pricesale;
		this.unitcode = unitcode;
		this.title = title;
	}
	@Override
	public String toString(){
		// Builds only the body of a JSON object, without the outer braces, and concatenates the
		// values as given. For example, hid 5 and num 2 give "hid":"5",...,"num":"2",...
		String s = "";
		s = "\"hid\":\"" + hid + "\",\"spec_id\":\"" + spec_id + "\",\"num\":\""+ num + "\",\"pricesale\":\""+ pricesale + "\",\"unitcode\":\"" + unitcode + "\",\"title\":\"" + title + "\"";
		return s;
	}
}
