/*
 * Holds one district's id, postal sequence, postcode and name as strings.
 */
package com.zalvidor.entity;

/**
 * 城区信息
 * a_seq为城区id；townname为城区名；postcode为邮编
 *
 */
public class Town {
	
	public String a_seq;
	public String postseq;
	public String postcode;
	public String townname;
	
}
