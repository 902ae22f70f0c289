/*
 * Holds a total and a result string, both set by the constructor.
 */
package com.zalvidor.entity;

public class Sign
{
	public String total;
	public String result;
	
	public Sign(String total, String result)
	{
		this.total = total;
		this.result = result;
	}
}
