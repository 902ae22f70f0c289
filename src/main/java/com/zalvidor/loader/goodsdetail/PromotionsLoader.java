/*
 * Loads the promotions for one store id, held as the base loader's tag, through
 * ECGoodsAPI.showPromotions.
 */
package com.zalvidor.loader.goodsdetail;

import android.content.Context;

import com.zalvidor.activity.R;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.goods.ECGoodsAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.goodsdetail.PromotionList;
import com.zalvidor.util.JSONUtils;

public class PromotionsLoader extends GoodsBaseLoader<PromotionList> {
    private static final String TAG = "PromotionsLoader";

    public PromotionsLoader(Context context, AccessToken accessToken, String storeId) {
        super(context, accessToken, storeId);
    }

    @Override
    protected PromotionList singleObject() throws ZalvidorException {
        Context context = getContext();
        String userName = getUserName();
        String OAuthToken = getTokenString();
        // The tag is the storeId given to the constructor, unless setTag has changed it since.
        return new ECGoodsAPI(context, userName, OAuthToken).showPromotions(getTag());
    }

    /**
     * Parses the sample_goods_promotions string resource with JSONUtils into a PromotionList. This
     * yields promotion data without a network call.
     */
    private PromotionList test() {
        String json = getContext().getString(R.string.sample_goods_promotions);
        return JSONUtils.fromJson(json, PromotionList.class);
    }
}
