/*
 * Wraps a list of recommended Goods alongside a separate count; getList unwraps it.
 */
package com.zalvidor.model.tvlive;

import com.zalvidor.util.IList;

import java.util.List;

public class Recommended implements IList<Goods> {
	private static final String TAG = "Recommends";

	/**
	 * Not derived from the list; it holds whatever value was assigned.
	 */
	public int count;
	public Items ECHomeRecommendGoodsResults;

	@Override
	public List<Goods> getList() {
		return ECHomeRecommendGoodsResults != null ? ECHomeRecommendGoodsResults.ECHomeRecommendGoodsResult : null;
	}

	public static class Items {
		public List<Goods> ECHomeRecommendGoodsResult;
	}
	
}
