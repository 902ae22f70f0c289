/*
 * Wraps the remote address calls in loaders, each built with the current access token and
 * returning one result from singleObject. DeleteLoader and EditLoader read the current user again
 * when they run and build the API client from its username and token. ListLoader instead uses the
 * name and token held by the base loader. EditLoader chooses between creating and modifying from
 * the address number.
 */
package com.zalvidor.activity.portion.address.loader;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.activity.portion.address.model.AddressConfirm;
import com.zalvidor.activity.portion.address.model.AddressConfirm.UserAddress;
import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAddressAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;
import com.zalvidor.rest.model.Result;

public class AddressLoader {
	
	public static class DeleteLoader extends AbstractSingleObjectLoader<Result> {
		/**
		 * Number of the address to delete, passed unchanged to deleteAddress.
		 */
		private String delete_number;

		public DeleteLoader(Context context, String number) {
			super(context, UserUtils.getCurrentAccessToken(context));
			delete_number = number;
		}

		@Override
		protected Result singleObject() throws ZalvidorException {
			Context context = getContext();
			Member result = UserUtils.getCurrentUser(getContext());		
			ECAddressAPI api = new ECAddressAPI(context, result.username, result.access_token);
			return api.deleteAddress(delete_number);
		}
	} // End DeleteLoader

	public static class EditLoader extends AbstractSingleObjectLoader<Result> {
		private UserAddress load_address;

		public EditLoader(Context context, UserAddress address) {
			super(context, UserUtils.getCurrentAccessToken(context));
			load_address = address;
		}

		@Override
		protected Result singleObject() throws ZalvidorException {
			Context context = getContext();
			Member result = UserUtils.getCurrentUser(getContext());
			ECAddressAPI api = new ECAddressAPI(context, result.username, result.access_token);
			// An empty or null addrnumber sends a create request; any other value modifies the
			// address with that number.
			return TextUtils.isEmpty(load_address.addrnumber) ? 
					api.createAddress(load_address) : api.modifyAddress(load_address);
		}
	} // End EditLoader

	public static class ListLoader extends AbstractSingleObjectLoader<AddressConfirm> {
		public ListLoader(Context context) {
			super(context, UserUtils.getCurrentAccessToken(context));
		}

		@Override
		protected AddressConfirm singleObject() throws ZalvidorException {
			Context context = getContext();
			ECAddressAPI api = new ECAddressAPI(context, getUserName(), getTokenString());
			return api.getAddressList();
		}
	} // End ListLoader
}
