/*
 * Posts a product review for one order line: text, three scores and any attached photos, sent
 * together in a single request to the goods comments resource.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.loader.order.CommentLoader;
import com.zalvidor.model.common.PhotoFile;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

import java.io.File;

/**
 * 订单的商品评论
 */
public class ECCommentAPI extends AbsRestAPIBase {

	public ECCommentAPI(Context context, String userName, String accessToken) {
		super(context, userName, accessToken);
	}

	private static final String RESOURCE_COMMENT = "1.0/ec.goods.comments";

	public com.zalvidor.rest.model.Result order(CommentLoader.CommentWrapper wrapper) throws RestException {
		String url = makeResourceUrl(RESOURCE_COMMENT);
		Request.Builder b = createRequestBuilder();
		b.appendParameter("orderproductId", wrapper.product_id);
		b.appendParameter("orderId", wrapper.order_id);
		b.appendParameter("content", wrapper.content);
		b.appendParameter("descScore", wrapper.rate_descript);
		b.appendParameter("deliveryScore", wrapper.rate_deliver);
		b.appendParameter("shippingScore", wrapper.rate_logistic);

		// Photos are attached under part names counted from one, so the first file goes as "1" and
		// the second as "2". wrapper.files must not be null, because size() is called on it.
		for (int i = 0; i < wrapper.files.size(); i++) {
			PhotoFile file = wrapper.files.get(i);
			b.appendFile(String.valueOf((i + 1)), new File(file.path));
		}
		// The text fields and scores are added before the files, and all of them go out in one
		// post.
		return requestSync(b.post(url), com.zalvidor.rest.model.Result.class);
	}
}
