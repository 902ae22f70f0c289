/*
 * Holds shared string constants: two status spellings, a mutable static AGENT_WEB, and the nested
 * Page class of web page addresses. Every Page entry except ONLINE_SERVER appends a page path to
 * ApiConstants.WEB_SERVER, and those ending in a parameter name such as orderid=, goodId=, id=, t=
 * or username= expect the caller to append the value.
 */
package com.zalvidor.ecapi;

public class Server {
    /**
     * Non-final and starting as null, AGENT_WEB is neither set nor read in this class, so it stays
     * null until other code assigns it.
     */
    public static String AGENT_WEB = null;
    /**
     * Two constants cover upper and lower case; String.equals is case-sensitive, so a status of
     * "Ok" matches neither.
     */
    public static final String CODE_OK = "OK";
    public static final String CODE_ok = "ok";

    /**
     * 网页链接地址
     */
    public static class Page {
        /**
         * The only page not built on WEB_SERVER; the user name is appended directly after
         * username= and is not encoded here.
         */
        public static final String ONLINE_SERVER = "http://csonline.shop.example/index?username=";
        /**
         * Each suffix starts without a slash, so WEB_SERVER has to end with one for these
         * concatenations to form valid paths.
         */
        public static final String GD_COMMENTS = ApiConstants.WEB_SERVER
                + "product/evaluationlist.html";
        public static final String ORDER_SERVER = ApiConstants.WEB_SERVER
                + "order/orderlist.html";
        /**
         * The order id is appended right after orderid=; the cross/ detail pages follow the same
         * pattern with orderid= and goodId=.
         */
        public static final String ORDER_DETAIL_SERVER = ApiConstants.WEB_SERVER
                + "order/orderdetail.html?orderid=";
        public static final String ORDER_DETAIL_QQG_SERVER = ApiConstants.WEB_SERVER
                + "cross/orderdetails.html?orderid=";
        /**
         * The parameter is spelled goodId with a capital I, unlike orderid, so the names differ
         * from page to page.
         */
        public static final String QQG_GOODS_DETAILS = ApiConstants.WEB_SERVER
                + "cross/productdetaile.html?goodId=";
        public static final String REFUND_SERVER = ApiConstants.WEB_SERVER
                + "order/refundGoodsList.html";
        public static final String ASSETS_SERVER = ApiConstants.WEB_SERVER
                + "member/MyAssets.html";
        public static final String CENTER_SERVER = ApiConstants.WEB_SERVER
                + "member/profile.html";

        /**
         * This and CATEGORY_CROSS_SERVER differ only in the product/ versus cross/ folder, and
         * neither takes a parameter.
         */
        public static final String CATEGORY_SERVER = ApiConstants.WEB_SERVER
                + "product/productslist.html";

        public static final String CATEGORY_CROSS_SERVER = ApiConstants.WEB_SERVER
                + "cross/productslist.html";

        public static final String FEEDBACK_SERVER = ApiConstants.WEB_SERVER
                + "help/feedback.html";
        public static final String CP_RULE_SERVER = ApiConstants.WEB_SERVER
                + "member/rule.html";
        public static final String CP_NEW_RULE_SERVER = ApiConstants.WEB_SERVER
                + "member/getPointGuide.html";
        public static final String ABOUT_SERVER = ApiConstants.WEB_SERVER
                + "common/AboutUs.html";
        public static final String QA_ORDER_SERVER = ApiConstants.WEB_SERVER
                + "help/orderQA.html";
        public static final String QA_SALED_SERVER = ApiConstants.WEB_SERVER
                + "help/serviceQA.html";
        public static final String QA_ACCOUNT_SERVER = ApiConstants.WEB_SERVER
                + "help/accountQA.html";
        public static final String QA_PAYMENT_SERVER = ApiConstants.WEB_SERVER
                + "help/paymentQA.html";

        public static final String PROFIT_SERVER = ApiConstants.WEB_SERVER
                + "pointsMall/index.html";

        /**
         * InTime and games pages share the same base, so moving WEB_SERVER moves every page here
         * except the customer service one.
         */
        public static final String INTIME_SERVER = ApiConstants.WEB_SERVER + "InTime/InTimeList.html";

        public static final String WELFARE_SERVER = ApiConstants.WEB_SERVER + "games/index.html";
        public static final String RECOMMEND_LIST_SERVER = ApiConstants.WEB_SERVER + "recommend/recommendlist.html";

        // 消息中心
        public static final String MESSAGE_SERVER = ApiConstants.WEB_SERVER + "message/Message.html";

        // 忘记密码
        public static final String FORGET_PASSWORD = ApiConstants.WEB_SERVER + "member/findpassword.html";

        // 协议
        public static final String AGREEMENT = ApiConstants.WEB_SERVER + "member/agreement.html";

        // TV 房间(直播房间)
        public static final String TV_ROOM = ApiConstants.WEB_SERVER + "tv/tvRoom.html";

        // 全球购
        public static final String QQG = ApiConstants.WEB_SERVER + "cross/index.html";

        // 社区
        public static final String SNS_HOME = ApiConstants.WEB_SERVER + "sns/sns_blog_list.html";

        // 摇一摇
        public static final String SHAKE = ApiConstants.WEB_SERVER + "games/shake.html?t=";

        // 每日签到
        public static final String SIGN = ApiConstants.WEB_SERVER + "games/sign.html?t=";

        // TV列表
        public static final String TV_LIST = ApiConstants.WEB_SERVER + "tv/TVPlayList.html";

        // TV昨日热卖
        public static final String TV_YESTERDAY_LIST = ApiConstants.WEB_SERVER + "tv/TVHotSaleYesterday.html";

        // 专题详情，后接专题 id
        public static final String ZT_IMPLICIT = ApiConstants.WEB_SERVER + "zt/ztDetail.html?id=";

    }
}
