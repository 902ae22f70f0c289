/*
 * Changes a member's password by sending the login name, a verification code and the new and old
 * passwords to the member password resource.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * 修改密码
 */
public class ECMemberPasswordAPI extends AbsRestAPIBase {

	private static final String TAG = "ECMemberPasswordAPI";

	public ECMemberPasswordAPI(Context context, String userName,
			String accessToken) {
		super(context, userName, accessToken);
	}

	private static final String RESOURCE_MEMBER_PASSWORD = "1.0/ec.member.password";

	/**
	 * Any field that is null or empty is left out, so the same call serves a change with the old
	 * password and one with a verify code only. The request is built with put(url).
	 */
	public com.zalvidor.rest.model.Result modifyPassword(String loginName, String verifyCode,
			String newpassword, String oldpassword) throws RestException {
		String url = makeResourceUrl(RESOURCE_MEMBER_PASSWORD);
		Request.Builder b = createRequestBuilder();
		if (!TextUtils.isEmpty(loginName)) {
			b.put("loginName", loginName);
		}
		if (!TextUtils.isEmpty(verifyCode)) {
			b.put("verifyCode", verifyCode);
		}
		if (!TextUtils.isEmpty(newpassword)) {
			b.put("newpassword", newpassword);
		}
		if (!TextUtils.isEmpty(oldpassword)) {
			b.put("oldpassword", oldpassword);
		}
		return response(b.put(url), com.zalvidor.rest.model.Result.class);
	}
}
