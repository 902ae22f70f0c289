/*
 * Result string and order number pair with no behavior.
 */
package com.zalvidor.entity;

public class OrderResult {

	public String result;
	public String orderno;
	
}
