/*
 * Wraps the user's delivery addresses and the region dictionaries in REST calls. Create and modify
 * share one form built by makeAddressBuilder: create POSTs it to the address collection, and
 * modify PUTs it to the collection URL with the address number appended. Delete sends a DELETE to
 * that same per-address path. The province lookup GETs the whole list, and the city, town and
 * street lookups each GET a dictionary with a code appended to the path.
 */
package com.zalvidor.ecapi;

import android.content.Context;

import com.zalvidor.activity.portion.address.model.AddressConfirm;
import com.zalvidor.activity.portion.address.model.DictionaryCity;
import com.zalvidor.activity.portion.address.model.DictionaryProv;
import com.zalvidor.activity.portion.address.model.DictionaryStreet;
import com.zalvidor.activity.portion.address.model.DictionaryTown;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.model.Result;

/**
 * 收货地址
 */
public class ECAddressAPI extends AbsRestAPIBase {

	private static final String RESOURCE_ADDRESS = "1.0/ec.address";
	private static final String RESOURCE_PROVINCE = "1.0/ec.address.province";
	private static final String RESOURCE_CITY = "1.0/ec.address.city";
	private static final String RESOURCE_TOWN = "1.0/ec.address.town";
	private static final String RESOURCE_STREET = "1.0/ec.address.street";

	public ECAddressAPI(Context context, String userName, String accessToken) {
		super(context, userName, accessToken);
	}

	public AddressConfirm getAddressList() throws RestException {
		return requestSync(createRequestBuilder().get(makeResourceUrl(RESOURCE_ADDRESS)), AddressConfirm.class);
	}

	public Result createAddress(AddressConfirm.UserAddress address) throws RestException {
		return response(makeAddressBuilder(address).post(makeResourceUrl(RESOURCE_ADDRESS)), Result.class);
	}

	public Result modifyAddress(AddressConfirm.UserAddress address) throws RestException {
		String url = makeResourceUrl(RESOURCE_ADDRESS) + "/" + address.addrnumber;
		return response(makeAddressBuilder(address).put(url), Result.class);
	}

	/**
	 * Example: number "7" targets the address URL plus "/7", the same path modifyAddress builds
	 * from addrnumber.
	 */
	public Result deleteAddress(String number) throws RestException {
		String url = makeResourceUrl(RESOURCE_ADDRESS) + "/" + number;
		return response(createRequestBuilder().delete(url), Result.class);
	}

	public DictionaryProv obtainProv() throws RestException {
		return requestSync(createRequestBuilder().get(makeResourceUrl(RESOURCE_PROVINCE)), DictionaryProv.class);
	}

	/**
	 * The code is appended after makeResourceUrl, so it becomes a path segment of the finished URL
	 * rather than a query parameter; town and street follow the same pattern.
	 */
	public DictionaryCity obtainCity(String code) throws RestException {
		String url = makeResourceUrl(RESOURCE_CITY) + "/" + code;
		return requestSync(createRequestBuilder().get(url), DictionaryCity.class);
	}

	public DictionaryTown obtainTown(String code) throws RestException {
		String url = makeResourceUrl(RESOURCE_TOWN) + "/" + code;
		return requestSync(createRequestBuilder().get(url), DictionaryTown.class);
	}

	public DictionaryStreet obtainStreet(String code) throws RestException {
		String url = makeResourceUrl(RESOURCE_STREET) + "/" + code;
		return requestSync(createRequestBuilder().get(url), DictionaryStreet.class);
	}

	/**
	 * All thirteen address fields go into one form. A null field is left out rather than sent, but
	 * an empty string is still sent; for example, a null tel means the form has no tel parameter
	 * at all.
	 */
	private Request.Builder makeAddressBuilder(AddressConfirm.UserAddress address) {
		Request.Builder b = createRequestBuilder();
		put(b, "adr_kind", address.adr_kind);
		put(b, "name", address.name);
		put(b, "mobile", address.mobile);
		put(b, "tel", address.tel);
		put(b, "province", address.province);
		put(b, "city", address.city);
		put(b, "area", address.area);
		put(b, "town", address.town);
		put(b, "street", address.street);
		put(b, "zone1", address.zone1);
		put(b, "zone2", address.zone2);
		put(b, "zone3", address.zone3);
		put(b, "transpzone", address.transpzone);
		return b;
	}

	private static void put(Request.Builder b, String key, String value) {
		if (value != null) {
			b.appendParameter(key, value);
		}
	}
}
