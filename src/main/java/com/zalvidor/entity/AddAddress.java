/*
 * Groups the values of one new delivery address, all as strings, set once by the constructor and
 * then read or changed through public fields.
 */
package com.zalvidor.entity;

public class AddAddress {
	public String fid; //用戶id
	public String postcode;  //郵編
	public String postseq;
	public String a_seq;
	public String username;
	public String mobile;
	public String street;
	public String addrtype; //地址类型
	public String isfirst;  //是否为默认地址(1)，非默认地址(0)
	
	/**
	 * Stores each argument as given, with no checks, so nulls pass through.
	 */
	public AddAddress(String fid, String postcode, String postseq,
			String a_seq, String username, String mobile, String street,
			String addrtype, String isfirst) {
		super();
		this.fid = fid;
		this.postcode = postcode;
		this.postseq = postseq;
		this.a_seq = a_seq;
		this.username = username;
		this.mobile = mobile;
		this.street = street;
		this.addrtype = addrtype;
		this.isfirst = isfirst;
	}

	
}
