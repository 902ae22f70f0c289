/*
 * Item name with an image resource id; the two full constructors differ only in argument order.
 */
package com.zalvidor.entity;

public class HappiItem {
	public String itemName;
	public int imgResId;
	
	public HappiItem(){
		
	}
	public HappiItem(String itemName, int imgResId) {
		super();
		this.itemName = itemName;
		this.imgResId = imgResId;
	}
	public HappiItem(int imgResId, String itemName) {
		super();
		this.imgResId = imgResId;
		this.itemName = itemName;
	}
	
}
