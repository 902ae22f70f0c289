/*
 * Models a cart listing: stores, each with a list of items, and Item declares constants for two
 * item types. getList hands out the separate _items field, not the nested store lists. Items
 * compare equal by CartID alone.
 */
package com.zalvidor.model.shopping;

import android.text.TextUtils;

import com.zalvidor.util.IList;

import java.util.List;

/**
 * 获取购物车列表
 * 
 */
public class ShoppingCartList implements IList<ShoppingCartList.Store.Item> {
	private static final String TAG = "ShoppingCartList";

	public String AdMSG;
	public int TotalCount;
	public Stores Stores;
	
	public List<Store.Item> _items;

	/**
	 * Returns _items as assigned, null until set; this class never fills it from Stores.
	 */
	@Override
	public List<Store.Item> getList() {
		return _items;
	}

	public static class Stores {
		public List<Store> Store;
	}

	public static class Store {
		public String StoreId;
		public String StoreName;
		public String StoreMessage;// 商家自定义内容，如满赠信息描述
		public Items Items;

		public static class Items {
			public List<Item> Item;
		}

		public static class Item {
			public static final String ITEM_TYPE_SINGLE = "Goods";
			public static final String ITEM_TYPE_SUIT = "GoodsBundling";

			public String goods_id;
			public String CartID; // 购物车项目ID， 删除购物车比较用的ID
			public String ItemName;
			public String ItemType;
			public String ItemImage;
			public int stockCount; // 库存
			public String _itemSpecId; // 与删除相关
			public String ItemSpecName;
			public int Count;
			public float Price;

			public Suit Goods;
			/**
			 * Transient, so serialization that honors the modifier leaves this Store out.
			 */
			public transient Store _store;
			public boolean Have_gift;

			public static class Suit {
				public List<SuitItem> GoodsInfo;
			}

			public static class SuitItem {
				public String goodsId;
				public String goodsImage;
				public String goodsName;
				public float goodsPrice;
				public int goodsCount;
			}

			/**
			 * True when stock is zero or negative: stockCount 0 gives true, 1 gives false.
			 */
			public boolean isSoldOut() {
				return stockCount <= 0;
			}
			
			@Override
			public boolean equals(Object o) {
				// Matches on CartID via TextUtils.equals, so two null ids also match; a non-Item
				// falls back to identity and never matches.
				if (o instanceof Item) {
					return TextUtils.equals(this.CartID, ((Item)o).CartID);
				} else {
					return super.equals(o);
				}
			}
		}
	}

}
