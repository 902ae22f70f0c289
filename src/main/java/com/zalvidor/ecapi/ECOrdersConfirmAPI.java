/*
 * Gets the confirmation details for an order before it is submitted: cart or product specs with
 * counts, shipping, payment, points, vouchers, address and gift choice. It posts them to the
 * orders confirm resource, with the platform tag and device ID always added.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.component.util.AppUtils;
import com.zalvidor.model.order.OrderConfirm;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * 订单确认信息获取
 */
public class ECOrdersConfirmAPI extends AbsRestAPIBase {

    public ECOrdersConfirmAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    private static final String RESOURCE_ORDERS_CONFIRM = "1.0/ec.orders.confirm";

    public OrderConfirm getOrderConfirmInfo(String shopingCarId, String ProductSpecIds, String productsCounts,
        String shippingway, String paymentWay, String AddressID, String pointAmount, String voucherIds,
        String giftSelected) throws RestException {

        String url = makeResourceUrl(RESOURCE_ORDERS_CONFIRM);

        Request.Builder b = createRequestBuilder();

        // The single shopingCarId argument is sent under the plural key shopingCarIds.
        if (!TextUtils.isEmpty(shopingCarId)) {
            b.put("shopingCarIds", shopingCarId);
        }
        // ProductSpecIds and productsCounts are passed as strings. When both are used, the caller
        // keeps their items in the same order.
        if (!TextUtils.isEmpty(ProductSpecIds)) {
            b.put("ProductSpecIds", ProductSpecIds);
        }
        if (!TextUtils.isEmpty(productsCounts)) {
            b.put("productsCounts", productsCounts);
        }
        if (!TextUtils.isEmpty(shippingway)) {
            b.put("shippingway", shippingway);
        }
        if (!TextUtils.isEmpty(paymentWay)) {
            b.put("paymentWay", paymentWay);
        }
        if (!TextUtils.isEmpty(voucherIds)) {
            b.put("voucherIds", voucherIds);
        }
        // Here the key is pointAmount, singular, where submitting an order sends pointAmounts.
        if (!TextUtils.isEmpty(pointAmount)) {
            b.put("pointAmount", pointAmount);
        }
        // One address value goes under both AddressID and addressNumber. A null or empty AddressID
        // sends neither.
        if (!TextUtils.isEmpty(AddressID)) {
            b.put("AddressID", AddressID);
            b.put("addressNumber", AddressID);
        }
        if (!TextUtils.isEmpty(giftSelected)) {
            b.put("GiftSelected", giftSelected);
        }

        // As in order submission, these fields are always added and vid is the device ID.
        b.put("platfrom", "KLGAndroid");
        b.put("vid", AppUtils.getDeviceId(getContext()));

        return response(b.post(url), OrderConfirm.class);

    }

}
