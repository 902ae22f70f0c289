/*
 * Reads the signed-in member's profile, property, order and member data with GET calls and sends
 * profile edits to the member resource with PUT. Each read builds a request with the base class's
 * builder, turns a resource name into a URL with makeResourceUrl, and parses the reply into its
 * model class. modify first parses a JSON string into a ModifyWrapper and adds only the fields
 * that carry a change.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.activity.profile.InfoWrapper;
import com.zalvidor.activity.profile.setting.MemberInfo;
import com.zalvidor.activity.profile.setting.ModifyWrapper;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Result;
import com.zalvidor.util.JSONUtils;

import java.io.File;

/**
 * 个人中心
 */
public class ECAccountAPI extends AbsRestAPIBase {

	private static final String RESOURCE_PROFILE = "1.0/ec.account.profile";
	private static final String RESOURCE_PROPERTY = "1.0/ec.account.property";
	private static final String RESOURCE_ORDER = "1.0/ec.account.order";
	private static final String RESOURCE_MEMBER = "1.0/ec.account.member";

	public ECAccountAPI(Context context, String userName, String accessToken) {
		super(context, userName, accessToken);
	}

	public InfoWrapper.InfoProfile profile() throws RestException {
		return requestSync(createRequestBuilder().get(makeResourceUrl(RESOURCE_PROFILE)), InfoWrapper.InfoProfile.class);
	}

	public InfoWrapper.InfoProperty property() throws RestException {
		return requestSync(createRequestBuilder().get(makeResourceUrl(RESOURCE_PROPERTY)), InfoWrapper.InfoProperty.class);
	}

	public InfoWrapper.InfoOrder order() throws RestException {
		return requestSync(createRequestBuilder().get(makeResourceUrl(RESOURCE_ORDER)), InfoWrapper.InfoOrder.class);
	}

	public MemberInfo member() throws RestException {
		return requestSync(createRequestBuilder().get(makeResourceUrl(RESOURCE_MEMBER)), MemberInfo.class);
	}

	/**
	 * Sends the pending edits of the ModifyWrapper JSON; the new avatar goes up as a file.
	 */
	public Result modify(String summit_data) throws RestException {
		// An empty name or birth string and a negative sex count as unchanged and are left out, so
		// a sex of 0 is still sent as "0". The head value is a local file path, attached as a file
		// under head_modify.
		ModifyWrapper data = JSONUtils.fromJson(summit_data, ModifyWrapper.class);
		Request.Builder b = createRequestBuilder();
		if (!TextUtils.isEmpty(data.name_modify)) {
			b.appendParameter("name_modify", data.name_modify);
		}
		if (data.sex_modify >= 0) {
			b.appendParameter("sex_modify", String.valueOf(data.sex_modify));
		}
		if (!TextUtils.isEmpty(data.birth_modify)) {
			b.appendParameter("birth_modify", data.birth_modify);
		}
		if (!TextUtils.isEmpty(data.head_modify)) {
			b.appendFile("head_modify", new File(data.head_modify));
		}
		// The edits go as a PUT to the same member resource that member() reads.
		return response(b.put(makeResourceUrl(RESOURCE_MEMBER)), Result.class);
	}
}
