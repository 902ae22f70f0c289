/*
 * Public id, title and goods count fields with no behavior.
 */
package com.zalvidor.entity;

public class Category2 {
	public int 		id;
	public String 	title;
	public int 		goodstotal;
}
