/*
 * Submits an order: the cart entries, address, invoice, shipping, payment, points, vouchers, gift
 * choice and delivery time, all sent in one post to the orders resource. Empty values are dropped.
 * The platform tag and a device ID are always added.
 */
package com.zalvidor.ecapi;

import android.content.Context;
import android.text.TextUtils;

import com.zalvidor.component.util.AppUtils;
import com.zalvidor.model.order.OrderSubmit;
import com.zalvidor.rest.Request;
import com.zalvidor.rest.RestException;

/**
 * 提交订单
 */
public class ECOrdersAPI extends AbsRestAPIBase {

    public ECOrdersAPI(Context context, String userName, String accessToken) {
        super(context, userName, accessToken);
    }

    private static final String RESOURCE_ORDERS = "1.0/ec.orders";

    /**
     * All values are strings, passed through as the caller formats them. For example, several cart
     * IDs must already be joined into one shopingCarIds string.
     */
    public OrderSubmit submitOrder(String shopingCarIds, String addressNumber, String InvoiceTitle,
        String InvoiceType, String shippingway, String paymentWayCode, String remark, String pointAmounts,
        String voucherIds, String giftSelected, String Deliveryat) throws RestException {

        String url = makeResourceUrl(RESOURCE_ORDERS);

        Request.Builder b = createRequestBuilder();
        if (!TextUtils.isEmpty(shopingCarIds)) {
            b.put("shopingCarIds", shopingCarIds);
        }
        if (!TextUtils.isEmpty(addressNumber)) {
            b.put("addressNumber", addressNumber);
        }
        if (!TextUtils.isEmpty(InvoiceTitle)) {
            b.put("InvoiceTitle", InvoiceTitle);
        }

        if (!TextUtils.isEmpty(InvoiceType)) {
            b.put("InvoiceType", InvoiceType);
        }

        if (!TextUtils.isEmpty(shippingway)) {
            b.put("shippingway", shippingway);
        }

        if (!TextUtils.isEmpty(paymentWayCode)) {
            b.put("paymentWayCode", paymentWayCode);
        }

        if (!TextUtils.isEmpty(remark)) {
            b.put("remark", remark);
        }

        if (!TextUtils.isEmpty(pointAmounts)) {
            b.put("pointAmounts", pointAmounts);
        }

        if (!TextUtils.isEmpty(voucherIds)) {
            b.put("voucherIds", voucherIds);
        }

        if (!TextUtils.isEmpty(giftSelected)) {
            // The parameter is giftSelected, but the field is sent as GiftSelected.
            b.put("GiftSelected", giftSelected);
        }

        if (!TextUtils.isEmpty(Deliveryat)) {
            b.put("Deliveryat", Deliveryat);
        }

        // These two fields are added on every submit, after the optional ones.
        b.put("platfrom", "KLGAndroid");
        // vid here is the device ID read from the context, sent in lower case. Member calls send a
        // caller-given VID instead.
        b.put("vid", AppUtils.getDeviceId(getContext()));

        // The reply is parsed into OrderSubmit.
        return response(b.post(url), OrderSubmit.class);

    }
}
