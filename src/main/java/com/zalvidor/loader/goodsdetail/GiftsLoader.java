/*
 * Loads the gift list for one spec id, held as the base loader's tag, through
 * ECGoodsAPI.showGifts.
 */
package com.zalvidor.loader.goodsdetail;

import android.content.Context;

import com.zalvidor.activity.R;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.goods.ECGoodsAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.goodsdetail.GiftList;
import com.zalvidor.util.JSONUtils;

public class GiftsLoader extends GoodsBaseLoader<GiftList> {
    private static final String TAG = "GiftsLoader";

    public GiftsLoader(Context context, AccessToken accessToken, String spec_id) {
        super(context, accessToken, spec_id);
    }

    @Override
    protected GiftList singleObject() throws ZalvidorException {
        Context context = getContext();
        String userName = getUserName();
        String OAuthToken = getTokenString();
        // The tag is the spec_id given to the constructor, unless setTag has changed it since.
        return new ECGoodsAPI(context, userName, OAuthToken).showGifts(getTag());
    }

    /**
     * Parses the sample_goods_gifts string resource with JSONUtils into a GiftList. This yields
     * gift data without a network call.
     */
    private GiftList test() {
        String json = getContext().getString(R.string.sample_goods_gifts);
        return JSONUtils.fromJson(json, GiftList.class);
    }
}
