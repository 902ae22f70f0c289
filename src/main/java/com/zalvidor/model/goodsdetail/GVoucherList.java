/*
 * Holds vouchers with a total count and an available count. The list sits at vouchers.voucher, and
 * with no getList helper callers unwrap it themselves and null-check both levels.
 */
package com.zalvidor.model.goodsdetail;

import java.util.List;

public class GVoucherList {

    @SuppressWarnings("unused")
    private static final String TAG = "VoucherList";

    public Vouchers vouchers;
    public int totalCount;
    public int availableCount;

    public static class Vouchers {
        public List<Voucher> voucher;
    }

    /**
     * Voucher with an amount, a rule text, codes and start and end times kept as strings.
     */
    public static class Voucher {
        public String name;
        public float amount;
        public String rule;
        public String sendKey;
        public String code;
        public String startAt;
        public String endAt;
    }

}
