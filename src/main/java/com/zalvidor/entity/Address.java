/*
 * Serializable delivery address whose default flag lives in the isfirst string; isChecked and
 * setIsChecked translate it to and from a boolean.
 */
package com.zalvidor.entity;

import java.io.Serializable;

public class Address implements Serializable{
	
	
	public String r_seq;   //地址ID
	public String postcode; //邮政编码
	public String telpre;   //电话号码前缀
	public String tel;      //电话号码
	public String mobile;   //手机号码
	public String postseq;
	public String a_seq;    //送货地址ID
	public String username; //收货人
	public String street;    //详细地址
	public String addr;    //大致地址
	public String addrtype;
	public String addrtypename; 
	public String isfirst;//1为默认地址，请以此为依据设置“默认地址”字样在 地址列表中显示
	
	/**
	 * Only "1" reads as true; "0" or any other text reads as false, and isfirst must be non-null.
	 */
	public boolean isChecked(){
		return isfirst.equals("1");
	}
	public void setIsChecked(boolean check){
		if(check)
			isfirst = "1";
		else
			isfirst = "0";	
	}
	
	
}
