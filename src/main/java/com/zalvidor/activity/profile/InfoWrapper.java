/*
 * Groups the data behind the profile page into three parts: avatar and tier details, point and
 * voucher counts, and order totals by state.
 */
package com.zalvidor.activity.profile;

/**
 * 我-封装类
 */
public class InfoWrapper {

    /**
     * The three parts are independent fields, so any one can be left null.
     */
    public InfoProfile info_profile;

    public InfoProperty info_property;

    public InfoOrder info_order;

    /**
     * 个人头像资料
     */
    public static class InfoProfile {
        public String avatarUrl;
        public String userName;
        public String userTierIcon;
        public String userTierText;
        public String userTierLevel;
    }

    /**
     * 资产情况
     */
    public static class InfoProperty {
        public int propertyWhich;
        public int pointCounts;
        public int voucherCounts;
    }

    /**
     * 订单情况
     */
    public static class InfoOrder {
        public int totalCounts;
        public int apayCounts;
        public int areceiveCounts;
        public int acommentCounts;
    }

}
