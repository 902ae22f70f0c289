/*
 * Sends a login name with verification codes and a code type to the member auth resource, for
 * binding, rebinding or unbinding a phone number.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * 绑定手机号
 */
public class ECMemberBindAPI extends AbsRestAPIBase {

	private static final String TAG = "ECMemberBindAPI";

	public ECMemberBindAPI(Context context, String userName, String accessToken) {
		super(context, userName, accessToken);
	}

	private static final String RESOURCE_MEMBER_BIND = "1.0/ec.member.auth";

	/**
	 * This enum has no access modifier, so code outside this package cannot pass a CodeType to
	 * memberBind, except as null.
	 */
	enum CodeType {
		registe, bind, unbind, rebind;
	}

	/**
	 * Each string is added only when non-empty. unbindVerifyCode can be left null when nothing is
	 * being unbound.
	 */
	public com.zalvidor.rest.model.Result memberBind(String loginName, String verifyCode,
			String unbindVerifyCode, CodeType code_Type) throws RestException {
		String url = makeResourceUrl(RESOURCE_MEMBER_BIND);
		Request.Builder b = createRequestBuilder();
		if (!TextUtils.isEmpty(verifyCode)) {
			b.put("verifyCode", verifyCode);
		}
		if (!TextUtils.isEmpty(loginName)) {
			b.put("loginName", loginName);
		}
		if (!TextUtils.isEmpty(unbindVerifyCode)) {
			b.put("unbindVerifyCode", unbindVerifyCode);
		}
		// Each CodeType is written as its constant's name under code_Type. Null leaves the field
		// out.
		if (null != code_Type) {
			switch (code_Type) {
			case registe:
				b.put("code_Type", "registe");
				break;
			case bind:
				b.put("code_Type", "bind");
				break;
			case unbind:
				b.put("code_Type", "unbind");
				break;
			case rebind:
				b.put("code_Type", "rebind");
				break;
			default:
				break;
			}
		}
		return response(b.put(url), com.zalvidor.rest.model.Result.class);
	}
}
