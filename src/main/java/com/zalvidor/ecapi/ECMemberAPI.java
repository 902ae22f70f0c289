/*
 * Registers members by account, by third-party open ID, or by binding an open ID to a new account.
 * The three public methods only choose which arguments reach one private register call. That call
 * builds the request from non-empty fields and always adds the platform tag.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Member;

/**
 * 注册
 */
public class ECMemberAPI extends AbsRestAPIBase {

	private static final String TAG = "ECMemberAPI";

	public ECMemberAPI(Context context, String userName, String accessToken) {
		super(context, userName, accessToken);
	}

	private static final String RESOURCE_MEMBER = "1.0/ec.member";

	public Member registerByInfo(String vid, String account, String password,
			String email, String mobile, String nickname, String verifyCode)
			throws RestException {
		return register(vid, account, password, email, mobile, nickname,
				verifyCode, null, null, null, null);
	}

	/**
	 * Only the nickname, openId, unionId, openWay and avatar arguments reach register; vid and
	 * every account field go as null.
	 */
	public Member registerByOpenId(String vid, String nickName, String openId,
			String unionId, OpenWay openWay, String avatar)
			throws RestException {
		return register(null, null, null, null, null, nickName, null, openId,
				unionId, openWay, avatar);
	}

	/**
	 * Sends account data and the open identity together, but no verify code and no union ID.
	 */
	public Member registerByBindOpenId(String vid, String account,
			String password, String email, String mobile, String nickName,
			String openId, OpenWay openWay, String avatar) throws RestException {
		return register(vid, account, password, email, mobile, nickName, null,
				openId, null, openWay, avatar);
	}

	/**
	 * Each field is added only when it is non-empty, so callers can pass null for anything they
	 * lack.
	 */
	private Member register(String vid, String account, String password,
			String email, String mobile, String nickname, String verifyCode,
			String openId, String unionId, OpenWay openWay, String avatar)
			throws RestException {
		String url = makeResourceUrl(RESOURCE_MEMBER);
		Request.Builder b = createRequestBuilder();
		if (!TextUtils.isEmpty(vid)) {
			b.put("VID", vid);
		}
		// Only one login name is sent, chosen in the order account, email, mobile. With account
		// "a" and email "e", only account goes. With an empty account, email "e" and mobile "m",
		// only email goes.
		if (!TextUtils.isEmpty(account)) {
			b.put("account", account);
		} else if (!TextUtils.isEmpty(email)) {
			b.put("email", email);
		} else if (!TextUtils.isEmpty(mobile)) {
			b.put("mobile", mobile);
		}
		if (!TextUtils.isEmpty(password)) {
			b.put("password", password);
		}
		if (!TextUtils.isEmpty(nickname)) {
			b.put("nickname", nickname);
		}
		if (!TextUtils.isEmpty(avatar)) {
			b.put("avatar", avatar);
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
		// Each OpenWay constant is written as its own name. A null openWay leaves the openway
		// field out.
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
		return response(b.post(url), Member.class);
	}

	/**
	 * The ways of signing in with a third-party identity that register and login turn into openway
	 * values.
	 */
	public enum OpenWay {
		QQ, WX, ZFB, XLWB, TXWB
	}
}
