/*
 * Groups loaders that each fetch one object through ECCategoryAPI: categories, brands, brand ads,
 * a page of goods, and search defaults, hot terms and suggestions. Every loader passes the current
 * access token to AbstractSingleObjectLoader in its constructor, and its singleObject builds a new
 * ECCategoryAPI from the stored user name and token string and makes one call. All request
 * parameters are fixed when a loader is constructed.
 */
package com.zalvidor.activity.category;

import android.content.Context;

import com.zalvidor.activity.portion.search.model.SearchComplete;
import com.zalvidor.activity.portion.search.model.SearchDefault;
import com.zalvidor.activity.portion.search.model.SearchHot;
import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.ecapi.ECCategoryAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.manager.UserUtils;

public class CategoryLoader {
    public static class CateclassLoader extends AbstractSingleObjectLoader<CateclassItem> {
        /**
         * Category to list children of; null means the root.
         */
        private String mID;

        public CateclassLoader(Context context) {
            // Root-level form, as used by CateclassFragment.
            this(context, null);
        }

        public CateclassLoader(Context context, String id) {
            // The token is read when the loader is built, not when it loads.
            super(context, UserUtils.getCurrentAccessToken(context));
            mID = id;
        }

        @Override
        protected CateclassItem singleObject() throws ZalvidorException {
            ECCategoryAPI categoryAPI = new ECCategoryAPI(getContext(),
                    getUserName(), getTokenString());
            // new CateclassLoader(ctx) requests getClasses("0"); with id "12" it requests
            // getClasses("12").
            return categoryAPI.getClasses(mID != null ? mID : "0");
        }
    }

    public static class BrandLoader extends AbstractSingleObjectLoader<CatebrandItem> {

        public BrandLoader(Context context) {
            super(context, UserUtils.getCurrentAccessToken(context));
        }

        @Override
        protected CatebrandItem singleObject() throws ZalvidorException {
            ECCategoryAPI categoryAPI = new ECCategoryAPI(getContext(),
                    getUserName(), getTokenString());
            return categoryAPI.getBrands();
        }
    }

    public static class BrandsLoader extends AbstractSingleObjectLoader<CatebrandPost> {

        public BrandsLoader(Context context) {
            super(context, UserUtils.getCurrentAccessToken(context));
        }

        @Override
        protected CatebrandPost singleObject() throws ZalvidorException {
            ECCategoryAPI categoryAPI = new ECCategoryAPI(getContext(),
                    getUserName(), getTokenString());
            return categoryAPI.getBrandAd();
        }
    }

    public static class ClassifyLoader extends AbstractSingleObjectLoader<ClassesItem> {
        private int mPage;
        /**
         * Passed unchanged to getGoodsList together with the page number.
         */
        private String mCid, mOrder, mOrderBy, mExist;

        public ClassifyLoader(Context context, int page, String cid,
                              String order, String orderBy, boolean existing) {
            super(context, UserUtils.getCurrentAccessToken(context));
            mPage = page;
            mCid = cid;
            mOrder = order;
            mOrderBy = orderBy;
            // The mapping is inverted: existing true sends "N", false sends "Y".
            mExist = existing ? "N" : "Y";
        }

        @Override
        protected ClassesItem singleObject() throws ZalvidorException {
            ECCategoryAPI categoryAPI = new ECCategoryAPI(getContext(),
                    getUserName(), getTokenString());
            return categoryAPI.getGoodsList(mPage, mCid, mOrder, mOrderBy, mExist);
        }
    }

    public static class DefaultLoader extends AbstractSingleObjectLoader<SearchDefault> {

        public DefaultLoader(Context context) {
            super(context, UserUtils.getCurrentAccessToken(context));
        }

        @Override
        protected SearchDefault singleObject() throws ZalvidorException {
            ECCategoryAPI categoryAPI = new ECCategoryAPI(getContext(),
                    getUserName(), getTokenString());
            return categoryAPI.defaultSearch();
        }
    }

    public static class HotLoader extends AbstractSingleObjectLoader<SearchHot> {

        public HotLoader(Context context) {
            super(context, UserUtils.getCurrentAccessToken(context));
        }

        @Override
        protected SearchHot singleObject() throws ZalvidorException {
            ECCategoryAPI categoryAPI = new ECCategoryAPI(getContext(),
                    getUserName(), getTokenString());
            return categoryAPI.hotSearch();
        }
    }

    public static class CompleteLoader extends AbstractSingleObjectLoader<SearchComplete> {
        /**
         * The typed text, sent as is to suggestSearch.
         */
        private String mInputKey;

        public CompleteLoader(Context context, String input) {
            super(context, UserUtils.getCurrentAccessToken(context));
            mInputKey = input;
        }

        @Override
        protected SearchComplete singleObject() throws ZalvidorException {
            ECCategoryAPI categoryAPI = new ECCategoryAPI(getContext(),
                    getUserName(), getTokenString());
            return categoryAPI.suggestSearch(mInputKey);
        }
    }
}
