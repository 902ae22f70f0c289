/*
 * Wraps a list of hot-sale Goods; getList returns null when the wrapper is absent, otherwise the
 * inner list, which may be null too.
 */
package com.zalvidor.model.tvlive;

import com.zalvidor.util.IList;

import java.util.List;

public class HotSales implements IList<Goods> {
	private static final String TAG = "HotSales";

	public Items ECHomeHotsaleGoodsResults;

	@Override
	public List<Goods> getList() {
		return ECHomeHotsaleGoodsResults != null ? ECHomeHotsaleGoodsResults.ECHomeHotsaleGoodsResult : null;
	}

	public static class Items {
		public List<Goods> ECHomeHotsaleGoodsResult;
	}
}
