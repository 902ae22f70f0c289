/*
 * Navigation entry with a name, an id and two image resource ids; the three-argument constructor
 * sets the name and both images but leaves id at 0.
 */
package com.zalvidor.entity;

public class IndexNavItem {

	public String 	categoryName;
	public int 		id;
	public int 		imgResId;
	public int 		imgRedResId;
	
	public IndexNavItem(){
		
	}
	
	public IndexNavItem(String categoryName, int imgResId, int imgRedResId) {
		super();
		this.categoryName = categoryName;
		this.imgResId = imgResId;
		this.imgRedResId = imgRedResId;
	}
	
	
}
