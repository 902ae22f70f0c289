/*
 * Parsed shape of the brand list response. getList unwraps BrandItems.BrandItem and returns null
 * when BrandItems is absent.
 */
package com.zalvidor.activity.category;

import java.util.List;

public class CatebrandItem {

	public RecList BrandItems;

	public List<ItemBrand> getList() {
		return (BrandItems != null) ? BrandItems.BrandItem : null;
	}

	public static class RecList {

		public List<ItemBrand> BrandItem;

	}

	public static class ItemBrand {

		public String id;

		public String brand_pic;

		public String name;

		public String initial;

	}

}
