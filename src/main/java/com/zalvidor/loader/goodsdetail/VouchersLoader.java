/*
 * Loads the vouchers offered for one goods id through ECVoucherAPI.fromGoods. Unlike the
 * GoodsBaseLoader subclasses, it keeps the goods id in its own final field, so the id cannot
 * change after construction.
 */
package com.zalvidor.loader.goodsdetail;

import android.content.Context;

import com.zalvidor.activity.R;
import com.zalvidor.component.loader.AbstractSingleObjectLoader;
import com.zalvidor.component.oauth2.AccessToken;
import com.zalvidor.ecapi.voucher.ECVoucherAPI;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.model.goodsdetail.GVoucherList;
import com.zalvidor.util.JSONUtils;

public class VouchersLoader extends AbstractSingleObjectLoader<GVoucherList> {

    private static final String TAG = "VouchersLoader";
    private final String mGoodsId;

    public VouchersLoader(Context context, AccessToken accessToken, String goodsId) {
        super(context, accessToken);
        mGoodsId = goodsId;
    }

    @Override
    protected GVoucherList singleObject() throws ZalvidorException {
        Context context = getContext();
        String userName = getUserName();
        String OAuthToken = getTokenString();
        // A new API object is built on each load with the user name and token the base loader
        // holds at that moment.
        return new ECVoucherAPI(context, userName, OAuthToken).fromGoods(mGoodsId);
    }

    /**
     * Parses the sample_goods_vouchers string resource with JSONUtils into a GVoucherList. This
     * yields voucher data without a network call.
     */
    private GVoucherList test() {
        String json = getContext().getString(R.string.sample_goods_vouchers);
        return JSONUtils.fromJson(json, GVoucherList.class);
    }
}
