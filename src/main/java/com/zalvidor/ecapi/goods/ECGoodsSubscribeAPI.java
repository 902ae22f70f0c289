/*
 * Registers an arrival notice for an out-of-stock goods spec with a POST to
 * "1.0/ec.goods.outstocklog". The request runs through requestAsync, so the result reaches the
 * listener instead of being returned.
 */
package com.zalvidor.ecapi.goods;

import android.content.Context;

import com.zalvidor.component.util.AppUtils;
import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.api.RequestListener;
import com.zalvidor.rest.model.Result;

/**
 * 商品预约-到货通知
 */
public class ECGoodsSubscribeAPI extends AbsRestAPIBase {

    private static final String RESOURCE_ARRIVAL_NOTICE = "1.0/ec.goods.outstocklog";
    private static final String TAG = "ECGoodsSubscribeAPI";

    public ECGoodsSubscribeAPI(Context context, String userName, String credential) {
        super(context, userName, credential);
    }

    /**
     * 商品到货通知
     *
     */
    public void arrivalNotice(String goodsId, String goodsSpecId, RequestListener listener) {
        final String url = makeResourceUrl(RESOURCE_ARRIVAL_NOTICE);

        // The device id is read from the context on each call and sent alongside the goods id and
        // spec id exactly as given.
        Request.Builder builder = createRequestBuilder()
                .appendParameter("VID", AppUtils.getDeviceId(getContext()))
                .appendParameter("GoodsId", goodsId)
                .appendParameter("GoodsSpecId", goodsSpecId);
        requestAsync(builder.post(url), Result.class, listener);
    }

}
