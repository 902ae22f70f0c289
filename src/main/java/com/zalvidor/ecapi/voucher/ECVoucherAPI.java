/*
 * Looks up the vouchers tied to a goods volume and claims a voucher. A claim can be made as a
 * blocking call or as an asynchronous call that reports to a listener. Both claim paths build
 * their request in makeGetVoucherRequest, so validation and parameter rules are identical. The
 * goods-page variants add a remark formatted from a string resource with the goods ID, and pass
 * their last argument as the key.
 */
package com.zalvidor.ecapi.voucher;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.activity.R;
import com.zalvidor.ecapi.AbsRestAPIBase;
import com.zalvidor.model.goodsdetail.GVoucherList;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;
import com.zalvidor.rest.api.RequestListener;

@SuppressWarnings("unused")
public class ECVoucherAPI extends AbsRestAPIBase {
    private static final String RESOURCE_FROM_GOODS = "1.0/ec.goods.refvoucher";
    // 优惠券领取
    private static final String RESOURCE_GET_VOUCHER = "1.0/ec.app.sendVoucher";

    public ECVoucherAPI(Context context, String userName, String authToken) {
        super(context, userName, authToken);
    }

    public GVoucherList fromGoods(String volume_id) throws RestException {
        // The volume ID is the last path segment of a GET; no query parameters are added.
        String resUrl = makeResourceUrl(RESOURCE_FROM_GOODS) + "/"
                + volume_id;
        Request.Builder builder = createRequestBuilder();
        return requestSync(builder.get(resUrl),
                GVoucherList.class);
    }

    /**
     * 领取优惠券。
     *
     * @param voucher_id 优惠券ID
     * @param key        暗号 导购码 和 sid中只能传递一个
     * @param sid        会员号
     * @throws RestException
     */
    public com.zalvidor.rest.model.Result getVoucher(String voucher_id, String key,
                             String sid, String remark) throws RestException {

        Request request = makeGetVoucherRequest(voucher_id, key, sid, remark);
        return requestSync(request, com.zalvidor.rest.model.Result.class);
    }

    private Request makeGetVoucherRequest(String voucherId, String key, String sid, String remark) {
        // Validation runs before any request is built. When both key and sid are empty it throws
        // IllegalAccessError, which is an Error rather than a RestException, so handlers that
        // catch only RestException do not see it.
        if (TextUtils.isEmpty(key) && TextUtils.isEmpty(sid)) {
            throw new IllegalAccessError("the key param and the keyS param can't be both null or empty.");
        }
        final Request.Builder builder;

        String resUrl = makeResourceUrl(RESOURCE_GET_VOUCHER) + "/" + voucherId;
        builder = createRequestBuilder();

        // key takes precedence: when both are given, only key is sent and sid is dropped. sid on
        // its own is sent under the name zt_id.
        if (!TextUtils.isEmpty(key)) {
            builder.appendParameter("key", key);
        } else if (!TextUtils.isEmpty(sid)) {
            builder.appendParameter("zt_id", sid);
        }

        if (!TextUtils.isEmpty(remark)) {
            builder.appendParameter("remark", remark);
        }

        // The claim is a GET, with the voucher ID as its path segment and the chosen values as
        // parameters.
        return builder.get(resUrl);
    }

    public com.zalvidor.rest.model.Result getVoucherFromGoods(String goodsId, String voucherId, String longParam) throws RestException {
        // Because sid is passed as null, an empty longParam fails validation with
        // IllegalAccessError.
        String remark = getContext().getString(R.string.voucher_remark_get_from_goods_f, goodsId);
        return getVoucher(voucherId, longParam, null, remark);
    }

    public void getVoucher(String voucher_id, String key, String sid, String remark,
                           RequestListener listener) {
        Request request = makeGetVoucherRequest(voucher_id, key, sid, remark);
        // A validation Error is thrown in the calling thread before requestAsync runs, so the
        // listener is never called for it.
        requestAsync(request, com.zalvidor.rest.model.Result.class, listener);
    }

    public void getVoucherFromGoods(String goodsId, String voucherId, String longParam, RequestListener listener) {
        String remark = getContext().getString(R.string.voucher_remark_get_from_goods_f, goodsId);
        getVoucher(voucherId, longParam, null, remark, listener);
    }
}
