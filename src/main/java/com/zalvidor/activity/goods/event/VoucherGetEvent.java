/*
 * Carries a single GVoucherList.Voucher in a public field, unlike VoucherPreparedEvent, which
 * carries a whole list.
 */
package com.zalvidor.activity.goods.event;

import com.zalvidor.model.goodsdetail.GVoucherList;

public class VoucherGetEvent {

    private static final String TAG = "VoucherPreparedEvent";

    public GVoucherList.Voucher voucher;

    public VoucherGetEvent(GVoucherList.Voucher voucher) {
        this.voucher = voucher;
    }
}
