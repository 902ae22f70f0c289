/*
 * Persists the cart's total item count as a row in tab_shopping_cart_count, with a copy
 * constructor for fetched instances.
 */
package com.zalvidor.model.shopping;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.zalvidor.component.model.BaseModel;

/**
 * 对应GetShoppingCarResult
 */
@Table(name = "tab_shopping_cart_count")
public class ShoppingCartCount extends BaseModel {
	private static final String TAG = "ShoppingCartCount";

	public static final String COLUMN_COUNT = "count";
	@Column(name = COLUMN_COUNT)
	public int total; // 购物车商品总数, 0表示为空购物车


	public ShoppingCartCount() {
		super();
	}
	
	/**
	 * 本地模型，从服务器数据中提取用得到的字段
	 * 
	 * @param count
	 */
	public ShoppingCartCount(ShoppingCartCount count) {
		super();
		
		// A null count throws NullPointerException here.
		this.total = count.total;

		// Also copies the inherited _creator and _timestamp, so the copy keeps both values of the
		// source.
		_creator = count._creator;
		_timestamp = count._timestamp;
	}
}
