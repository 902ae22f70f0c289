/*
 * Provides one loader per level of the address dictionary, for provinces, cities, towns and
 * streets, each fetching a single result through ECAddressAPI. Every loader except ProvLoader
 * carries a code given at construction and passes it unchanged to the matching obtain call. The
 * city, town and street loaders build the client from the current user's username and token, read
 * when they run. ProvLoader uses the name and token held by the base loader.
 */
package com.zalvidor.activity.portion.address.loader;

import android.content.Context;

import com.zalvidor.activity.portion.address.model.DictionaryCity;
import com.zalvidor.activity.portion.address.model.DictionaryProv;
import com.zalvidor.activity.portion.address.model.DictionaryStreet;
import com.zalvidor.activity.portion.address.model.DictionaryTown;
import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECAddressAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Member;

public class DictionaryLoader {
	
	public static class StreetLoader extends AbstractSingleObjectLoader<DictionaryStreet> {
		/**
		 * Code sent unchanged to obtainStreet when the loader runs.
		 */
		private String load_code;

		public StreetLoader(Context context, String code) {
			super(context, UserUtils.getCurrentAccessToken(context));
			load_code = code;
		}

		@Override
		protected DictionaryStreet singleObject() throws ZalvidorException {
			Context context = getContext();
			// The user is read again here, when the load runs, rather than taken from the base
			// loader.
			Member result = UserUtils.getCurrentUser(context);			
			ECAddressAPI api = new ECAddressAPI(context, result.username, result.access_token);
			return api.obtainStreet(load_code);
		}
	} // End StreetLoader

	public static class TownLoader extends AbstractSingleObjectLoader<DictionaryTown> {
		/**
		 * Code sent unchanged to obtainTown when the loader runs.
		 */
		private String load_code;

		public TownLoader(Context context, String code) {
			super(context, UserUtils.getCurrentAccessToken(context));
			load_code = code;
		}

		@Override
		protected DictionaryTown singleObject() throws ZalvidorException {
			Context context = getContext();
			Member result = UserUtils.getCurrentUser(context);			
			ECAddressAPI api = new ECAddressAPI(context, result.username, result.access_token);
			return api.obtainTown(load_code);
		}
	} // End TownLoader

	public static class CityLoader extends AbstractSingleObjectLoader<DictionaryCity> {
		/**
		 * Code sent unchanged to obtainCity when the loader runs.
		 */
		private String load_code;

		public CityLoader(Context context, String code) {
			super(context, UserUtils.getCurrentAccessToken(context));
			load_code = code;
		}

		@Override
		protected DictionaryCity singleObject() throws ZalvidorException {
			Context context = getContext();
			Member result = UserUtils.getCurrentUser(context);			
			ECAddressAPI api = new ECAddressAPI(context, result.username, result.access_token);
			return api.obtainCity(load_code);
		}
	} // End CityLoader

	public static class ProvLoader extends AbstractSingleObjectLoader<DictionaryProv> {
		/**
		 * Takes no code, because obtainProv is called without arguments.
		 */
		public ProvLoader(Context context) {
			super(context, UserUtils.getCurrentAccessToken(context));
		}

		@Override
		protected DictionaryProv singleObject() throws ZalvidorException {
			ECAddressAPI api = new ECAddressAPI(getContext(), getUserName(), getTokenString());
			return api.obtainProv();
		}
	} // End ProvLoader
}
