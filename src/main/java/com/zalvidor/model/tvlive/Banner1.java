/*
 * Wraps a list of banner items, each with id, name, picture, link, remark and an hmsc string;
 * getList unwraps it.
 */
package com.zalvidor.model.tvlive;

import com.zalvidor.util.IList;

import java.util.List;

public class Banner1 implements IList<Banner1.Item> {
	private static final String TAG = "Banner1";

	public Items ECHomeTvGoEyesResults;

	/**
	 * Null when the wrapper is absent, otherwise the inner list as is.
	 */
	@Override
	public List<Item> getList() {
		return ECHomeTvGoEyesResults != null ? ECHomeTvGoEyesResults.ECHomeTvGoEyesResult : null;
	}

	public static class Items {
		public List<Item> ECHomeTvGoEyesResult;
	}

	public static class Item {
		public String carousel_id;
		public String name;
		public String pic;
		public String link;
		public String remark;
		public String hmsc;
	}
	
}
