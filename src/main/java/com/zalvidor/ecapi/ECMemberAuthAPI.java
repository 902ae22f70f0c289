/*
 * Logs a member in by account and password, by open ID, or by both together. The three public
 * variants route to one private login. That method adds only non-empty fields, tags the platform
 * and sends the request with put(url) to the member auth resource.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Member;
import com.zalvidor.util.DigestUtils;

/**
 * 登录
 */
public class ECMemberAuthAPI extends AbsRestAPIBase {

	private static final String TAG = "ECMemberAuthAPI";

	public ECMemberAuthAPI(Context context, String userName, String accessToken) {
		super(context, userName, accessToken);
	}

	private static final String RESOURCE_MEMBER_AUTH = "1.0/ec.member.auth";

	public Member loginByAccount(String vid, String account, String password, String verifyCode)
			throws RestException {
		return login(vid, account, password, verifyCode, null, null, null);
	}

	/**
	 * Sends no account, password or verify code, so the open ID, union ID and openWay identify the
	 * member.
	 */
	public Member loginByOpenId(String vid, String openId, String unionid,
			ECMemberAPI.OpenWay openWay) throws RestException {
		return login(vid, null, null, null, openId, unionid, openWay);
	}

	/**
	 * Sends account, password and openId together, with no verify code and no union ID.
	 */
	public Member loginByBindOpenId(String vid, String account, String password,
			String openId, ECMemberAPI.OpenWay openWay) throws RestException {
		return login(vid, account, password, null, openId, null, openWay);
	}

	private Member login(String vid, String account, String password, String verifyCode,
			String openId, String unionId, ECMemberAPI.OpenWay openWay) throws RestException {
		String url = makeResourceUrl(RESOURCE_MEMBER_AUTH);
		Request.Builder b = createRequestBuilder();
		if (!TextUtils.isEmpty(vid)) {
			b.put("VID", vid);
		}
		if (!TextUtils.isEmpty(account)) {
			b.put("account", account);
		}
		if (!TextUtils.isEmpty(password)) {
			// The password is sent through DigestUtils.md5 rather than as typed.
			b.put("password", DigestUtils.md5(password));
		}
		if (!TextUtils.isEmpty(verifyCode)) {
			b.put("verifyCode", verifyCode);
		}
		if (!TextUtils.isEmpty(openId)) {
			b.put("openId", openId);
		}
		if (!TextUtils.isEmpty(unionId)) {
			b.put("union_id", unionId);
		}
		// Maps the OpenWay constants as ECMemberAPI's register does. A null value leaves openway
		// out.
		if (null != openWay) {
			switch (openWay) {
			case WX:
				b.put("openway", "WX");
				break;
			case ZFB:
				b.put("openway", "ZFB");
				break;
			case QQ:
				b.put("openway", "QQ");
				break;
			case TXWB:
				b.put("openway", "TXWB");
				break;
			case XLWB:
				b.put("openway", "XLWB");
				break;
			default:
				break;
			}
		}
		b.put("platform", "KLGAndroid");
		// This request is built with put(url), where registration uses post(url).
		return response(b.put(url), Member.class);
	}
}
