/*
 * Help entry with id, name, tip text and an image resource id; the three-argument constructor
 * leaves imgResId at 0.
 */
package com.zalvidor.entity;

public class HelpItem {
	public int id;
	public String categoryName;
	public String tipInfo;
	public int imgResId;
	
	public HelpItem(){
		
	}
	
	
	public HelpItem(int id, String categoryName, String tipInfo, int imgResId) {
		super();
		this.id = id;
		this.categoryName = categoryName;
		this.tipInfo = tipInfo;
		this.imgResId = imgResId;
	}
	
	public HelpItem(int id, String categoryName, String tipInfo) {
		super();
		this.id = id;
		this.categoryName = categoryName;
		this.tipInfo = tipInfo;
	}
	
}
