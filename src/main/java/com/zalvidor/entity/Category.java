/*
 * Category entry with id, name, tip text and an image resource id; the empty constructor leaves
 * them at zero and null.
 */
package com.zalvidor.entity;

public class Category {
	public int id;
	public String categoryName;
	public String tipInfo;
	public int imgResId;
	public Category(){
		
	}
	public Category(int id, String categoryName, String tipInfo, int imgResId) {
		super();
		this.id = id;
		this.categoryName = categoryName;
		this.tipInfo = tipInfo;
		this.imgResId = imgResId;
	}
	
}
