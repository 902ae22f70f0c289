/*
 * Wraps one paged video list request in a loader. ListLoder stores the page index and count, and
 * its singleObject passes both to ECVideogoAPI.list along with the context, user name and token
 * string.
 */
package com.zalvidor.activity.home.part;

import android.content.Context;

import com.zalvidor.activity.home.model.VideoSales;
import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECVideogoAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;

public class VideoSalesLoader {

	public static class ListLoder extends AbstractSingleObjectLoader<VideoSales> {

		private int index_load;
		private int count_load;

		/**
		 * index is the zero-based page number and count is the page size; VideoSalesFragment
		 * always passes 16.
		 */
		public ListLoder(Context context, int index, int count) {
			super(context, UserUtils.getCurrentAccessToken(context));
			index_load = index;
			count_load = count;
		}

		@Override
		protected VideoSales singleObject() throws ZalvidorException {
			ECVideogoAPI api = new ECVideogoAPI(getContext(), getUserName(), getTokenString());
			return api.list(index_load, count_load);
		}
	}

}
