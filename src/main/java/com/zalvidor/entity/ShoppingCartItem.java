/*
 * Represents a cart line as a count of one goods detail. It offers two JSON-like string forms and
 * a comparator that orders items by price, highest first.
 */
package com.zalvidor.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

public class ShoppingCartItem implements Serializable {
	public int id;
	public int count;
	public GoodsDetail goods;

	public ShoppingCartItem() {

	}

	/***
	 * 
	 * @param count
	 *            物品数量
	 * @param goods
	 *            物品
	 */
	public ShoppingCartItem(int id, int count, GoodsDetail goods) {
		this.id = id;
		this.count = count;
		this.goods = goods;
	}
	
	/**
	 * The id keeps its default of 0.
	 */
	public ShoppingCartItem(int count,GoodsDetail goods){
		this.count = count;
		this.goods = goods;
	}

	@Override
	public String toString() {
		// Uses hid and the regular sale price, unlike getJSON, which uses specid and may use the
		// promotional price.
		return "{" + "\"hid\":\"" + goods.hid + "\",\"num\":\"" + count
				+ "\",\"pricesale\":\"" + goods.pricesale + "\"}";
	}

	/**
	 * 获取JSON字符串，有促销价时使用促销价
	 */
	public String getJSON() {
		// Falls back to pricesale when pricecx is null, empty or the literal 无. For example,
		// pricecx "9.9" is used over pricesale "12".
		String pricesale = ((!TextUtils.isEmpty(goods.pricecx)) && !"无".equals(goods.pricecx)) ? goods.pricecx : goods.pricesale;
		
		return "{\"specid\":\"" + goods.specid + "\",\"num\":\"" + count
				+ "\",\"pricesale\":\"" + pricesale + "\"}";
	}
	
	public static class PriceComparator implements Comparator<ShoppingCartItem>
	{
		@Override
		public int compare(ShoppingCartItem item1, ShoppingCartItem item2) {
			// Descending by price: when item2 costs more, the result is positive and item1 sorts
			// after it. The difference is cast to int before it is returned.
			return (int) (item2.goods.getPrice() - item1.goods.getPrice());
		}
	}
}
