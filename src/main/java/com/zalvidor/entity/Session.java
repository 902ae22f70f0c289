/*
 * Holds the current login's uid, access key, username, password and address as mutable fields,
 * with string constants for the matching key names.
 */
package com.zalvidor.entity;

public class Session {
	public static final String UID_KEY = "uid";
	public static final String ACCESSKEY_KEY = "accesskey";
	public static final String USERNAME_KEY = "username";
	public static final String PWD_KEY = "pwd";
	public static final String ISSAVED="ISSAVED";
	
	public String uid = null;
	public String accesskey = null;
	public String username = null;
	public String pwd = null;
	private Address addr = null;
	
	public Session(){}
	
	public Session(String uid,String accesskey,String username,String pwd) {
		this.uid=uid;
		this.accesskey=accesskey;
		this.username=username;
		this.pwd=pwd;
	}

	public Address getAddr() {
		return addr;
	}
	public void setAddr(Address addr) {
		this.addr = addr;
	}
	
	/**
	 * Resets every field, including the address, so isEmpty returns true afterwards.
	 */
	public void clear()
	{
		uid = null;
		accesskey = null;
		username = null;
		pwd = null;
		addr = null;
	}
	
	/**
	 * Empty only when both uid and accesskey are null; username, pwd and the address are not
	 * checked.
	 */
	public boolean isEmpty()
	{
		return (uid == null && accesskey == null);
	}
}
