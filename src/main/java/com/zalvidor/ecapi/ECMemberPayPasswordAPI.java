/*
 * Asks the server whether the current member has set a payment password.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * 检查是否已设置安全密码
 */
public class ECMemberPayPasswordAPI extends AbsRestAPIBase {

	public ECMemberPayPasswordAPI(Context context, String userName, String accessToken) {
		super(context, userName, accessToken);
	}
	
	private static final String RESOURCE_MEMBER_PAY_PASSWORD = "1.0/ec.member.paypassword";
	
	/**
	 * Sends no parameters of its own; the answer is carried in the returned Result.
	 */
	public com.zalvidor.rest.model.Result checkSetPayPassword() throws RestException {
		String url = makeResourceUrl(RESOURCE_MEMBER_PAY_PASSWORD);
		Request.Builder b = createRequestBuilder();
		return requestSync(b.get(url), com.zalvidor.rest.model.Result.class);
	}
}
