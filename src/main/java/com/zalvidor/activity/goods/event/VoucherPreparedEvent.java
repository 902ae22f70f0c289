/*
 * Holds a list of GVoucherList.Voucher. The constructor stores the caller's list reference without
 * copying it, so later edits to that list show through.
 */
package com.zalvidor.activity.goods.event;

import com.zalvidor.model.goodsdetail.GVoucherList;

import java.util.List;

public class VoucherPreparedEvent {

    private static final String TAG = "VoucherPreparedEvent";

    public List<GVoucherList.Voucher> vouchers;

    public VoucherPreparedEvent(List<GVoucherList.Voucher> vouchers) {
        this.vouchers = vouchers;
    }
}
