/*
 * Verifies a member's pay password by requesting the ec.member.paypassword resource with a GET and
 * returning the parsed Result.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.net.Uri;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * 安全密码验证
 */

public class ECMemberPayPasswordValiAPI extends AbsRestAPIBase {

	public ECMemberPayPasswordValiAPI(Context context, String userName,
			String accessToken) {
		super(context, userName, accessToken);
	}
	
	private static final String RESOURCE_MEMBER_PAY_PASSWORD_VALI = "1.0/ec.member.paypassword";
	
	public com.zalvidor.rest.model.Result validatePayPswd(String password) throws RestException {
		// The password becomes the last path segment; Uri.encode escapes characters such as "/" or
		// "?" so they stay inside that segment.
		String url = makeResourceUrl(RESOURCE_MEMBER_PAY_PASSWORD_VALI)+"/"+Uri.encode(password);
		Request.Builder b = createRequestBuilder();
		// Failures propagate to the caller as RestException.
		return requestSync(b.get(url), com.zalvidor.rest.model.Result.class);
	}
}
