/*
 * Background loaders for the favorites screen, both running through ECCollectAPI with the current
 * user's credentials. FavoriteLoader fetches one page of favorites, and CancelLoader removes a
 * given set of them. Each overrides singleObject to produce its single result.
 */
package com.zalvidor.activity.portion.collect;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECCollectAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.goodsdetail.FavoriteList;
import com.zalvidor.rest.model.Member;
import com.zalvidor.util.JSONUtils;

import java.lang.reflect.Type;
import java.util.List;

public class CollectLoader {

    public static class FavoriteLoader extends AbstractSingleObjectLoader<FavoriteList> {

        private int page_list;
        private int count_page;

        /**
         * page is the zero-based index from CollectFragment and count is the page length. The
         * access token is taken at construction.
         */
        public FavoriteLoader(Context context, int page, int count) {
            super(context, UserUtils.getCurrentAccessToken(context));

            this.page_list = page;
            this.count_page = count;
        }

        @Override
        protected FavoriteList singleObject() throws ZalvidorException {

            ECCollectAPI api = new ECCollectAPI(getContext(), getUserName(), getTokenString());
            return api.list(page_list, count_page);
        }
    }

    public static class CancelLoader extends AbstractSingleObjectLoader<com.zalvidor.rest.model.Result> {

        private String data_loader;

        public CancelLoader(Context context, String data) {
            super(context, UserUtils.getCurrentAccessToken(context));
            data_loader = data;
        }

        @Override
        protected com.zalvidor.rest.model.Result singleObject() throws ZalvidorException {

            // A TypeToken keeps the List element type at runtime, so Gson rebuilds
            // FavoriteList.Item objects rather than generic maps.
            final Type type = new TypeToken<List<FavoriteList.Item>>() {
            }.getType();
            List<FavoriteList.Item> list = (List<FavoriteList.Item>) JSONUtils.fromJson(data_loader, type);

            // Unlike FavoriteLoader, this reads the username and token from the current Member at
            // load time rather than from the token given at construction.
            Member member = UserUtils.getCurrentUser(getContext());
            ECCollectAPI api = new ECCollectAPI(getContext(), member.username, member.access_token);
            return api.cancel(list);
        }
    }
}
