/*
 * Loads the recommended goods for one goods id, held as the base loader's tag, through
 * ECGoodsAPI.showRecommends.
 */
package com.zalvidor.loader.goodsdetail;

import android.content.Context;

import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.goods.ECGoodsAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.goodsdetail.RecommendList;

public class RecommendsLoader extends GoodsBaseLoader<RecommendList> {
    private static final String TAG = "RecommendsLoader";

    public RecommendsLoader(Context context, AccessToken accessToken, String goodsId) {
        super(context, accessToken, goodsId);
    }

    @Override
    protected RecommendList singleObject() throws ZalvidorException {
        Context context = getContext();
        String userName = getUserName();
        String OAuthToken = getTokenString();
        RecommendList list = new ECGoodsAPI(context, userName, OAuthToken)
                .showRecommends(getTag());

        return list;
    }
}
