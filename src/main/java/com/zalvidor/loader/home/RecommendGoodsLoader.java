/*
 * Loads one page of recommended goods as a RecommendGoods object, with the page index and page
 * size captured when the loader is constructed.
 */
package com.zalvidor.loader.home;

import android.content.Context;

import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.home.ECHomeRecommendGoodsAPI;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.home.RecommendGoods;
import com.zalvidor.rest.RestException;

public class RecommendGoodsLoader extends AbstractSingleObjectLoader<RecommendGoods>{
	/**
	 * Both values are stored without checks and forwarded in the same order on each load, so
	 * moving to another page means creating a loader with a new index.
	 */
	private int pageIndex;
	private int pageSize;
	
	
	public RecommendGoodsLoader(Context context, int pageIndex, int pageSize) {
		super(context, UserUtils.getCurrentAccessToken(context));
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	protected RecommendGoods singleObject() throws RestException {
		return new ECHomeRecommendGoodsAPI(getContext(), getUserName(), getTokenString()).getRecommendGoods(pageIndex, pageSize);
	}

}
