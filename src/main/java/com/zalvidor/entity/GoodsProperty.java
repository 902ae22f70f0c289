/*
 * Serializable id, title and info triple with no behavior.
 */
package com.zalvidor.entity;

import java.io.Serializable;

public class GoodsProperty implements Serializable{
	public int 		id;
	public String 	title;
	public String 	info;
}
