package com.zalvidor.entity;

/**
 * Same three fields as Category2.
 */
public class Brand {
//	id 品牌
//　 title 品牌名称 　　　　 goodstotal 品牌购买商品数
	
	public int 		id;
	public String 	title;
	public int 		goodstotal;
}
