/*
 * Category name with optional tip text and image URL; the one-argument constructor sets only the
 * name.
 */
package com.zalvidor.entity;

public class CategoryTwo {
	public String categoryName;
	public String tipInfo;
	public String imgURL;
	public CategoryTwo() {
		
	}
	public CategoryTwo(String categoryName) {
		super();
		this.categoryName = categoryName;
	}
	
}
