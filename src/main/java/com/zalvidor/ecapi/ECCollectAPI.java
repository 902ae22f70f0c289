/*
 * Wraps the favorites resource: list fetches one page of saved goods and cancel removes chosen
 * items, both through request helpers inherited from AbsRestAPIBase.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.model.goodsdetail.FavoriteList;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

import java.util.List;

/**
 * 商品收藏
 */
public class ECCollectAPI extends AbsRestAPIBase {

	private static final String RESOURCE_GOODS = "1.0/ec.favorites";

	public ECCollectAPI(Context context, String userName, String accessToken) {
		super(context, userName, accessToken);
	}

	public FavoriteList list(int page, int count) throws RestException {
		String url = makeResourceUrl(RESOURCE_GOODS);

		Request.Builder b = createRequestBuilder()
				.appendParameter("pageindex", String.valueOf(page))
				.appendParameter("pagesize", String.valueOf(count));

		return requestSync(b.get(url), FavoriteList.class);
	}

	/**
	 * Sends one delete request per item, with the item's ID appended to the favorites URL. Three
	 * items mean three calls, and only the last Result comes back. An empty list returns a new
	 * Result without any call. A RestException stops the loop, so earlier items stay deleted.
	 */
	public com.zalvidor.rest.model.Result cancel(List<FavoriteList.Item> sids) throws RestException {
		com.zalvidor.rest.model.Result result = new com.zalvidor.rest.model.Result();
		for (int i = 0; i < sids.size(); i++) {
			String url = makeResourceUrl(RESOURCE_GOODS) + "/" + sids.get(i).ID;
			Request.Builder b = createRequestBuilder();
			result = requestSync(b.delete(url), com.zalvidor.rest.model.Result.class);
		}
		return result;
	}

}
