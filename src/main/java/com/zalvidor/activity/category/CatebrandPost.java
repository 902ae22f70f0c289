/*
 * Parsed shape of the brand advert response. getList unwraps GroupItems.ADPosition and returns
 * null when GroupItems is absent.
 */
package com.zalvidor.activity.category;

import java.util.List;

public class CatebrandPost {

	public CateBPI GroupItems;

	public List<ItemBrandad> getList() {
		return (GroupItems != null) ? GroupItems.ADPosition : null;
	}

	public static class CateBPI {

		public List<ItemBrandad> ADPosition;

	}

	public static class ItemBrandad {

		public String pic;

		public String value;

		public String content;

		public String link;

	}

}
