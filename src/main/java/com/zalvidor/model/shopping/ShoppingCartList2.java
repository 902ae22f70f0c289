/*
 * Holds a count and a wrapped list of cart goods, each with id, name, store, image and price,
 * exposed through getList.
 */
package com.zalvidor.model.shopping;

import com.zalvidor.util.IList;

import java.util.List;

/**
 * 
 * 对应接口getGuessUserShoppingCarGoods
 * 
 */
public class ShoppingCartList2 implements IList<ShoppingCartList2.Item> {
	private static final String TAG = "ShoppingCartList2";

	public int Count;
	public ListWrapper ShoppingCartGoodsList;
	
	/**
	 * Null when the wrapper is missing; otherwise the inner list, which may itself be null.
	 */
	@Override
	public List<Item> getList() {
		return ShoppingCartGoodsList != null ? ShoppingCartGoodsList.ShoppingCartGoods : null;
	}

	public static class ListWrapper {
		public List<Item> ShoppingCartGoods;
	}

	public static class Item {
		public String goodsId;
		public String goodsName;
		public String storeId;
		public String storeName;
		public String goodsImage;
		public float goodsPrice;
	}

}
