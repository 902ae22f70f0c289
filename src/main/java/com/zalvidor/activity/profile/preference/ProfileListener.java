package com.zalvidor.activity.profile.preference;

/**
 * Action codes for profile rows. The high byte groups them: 0x01 for orders and profile, 0x02 for
 * a plain click. Listeners switch on the exact values.
 */
public interface ProfileListener {

    /**
     * 普通点击事件
     */
    int ACTION_NORMAL_CLICK = 0x0201;

    /**
     * [订单] 待付款订单
     */
    int ACTION_ORDER_PAY = 0x0101;
    /**
     * [订单] 全部订单
     */
    int ACTION_ORDER_TOTAL = 0x0102;
    /**
     * [订单] 待收货订单
     */
    int ACTION_ORDER_RECEIVE = 0x0103;
    /**
     * [订单] 待评论订单
     */
    int ACTION_ORDER_COMMENT = 0x0104;
    /**
     * [订单] 退款退货订单
     */
    int ACTION_ORDER_REFUND = 0x0105;

    /**
     * [资产] 积分
     */
    int ACTION_PROPERTY_POINTS = 0x0131;
    /**
     * [资产] 优惠券
     */
    int ACTION_PROPERTY_COUPON = 0x0132;
    /**
     * [资产] 广告位对应作用
     */
    int ACTION_PROPERTY_POSTER = 0x0133;
    /**
     * 我的收益
     */
    int ACTION_PROFIT = 0x0141;

    /**
     * [个人信息] 设置
     */
    int ACTION_PROFILE_SET = 0x0111;
    /**
     * [个人信息] 用户头像
     */
    int ACTION_PROFILE_HEAD = 0x0112;
    /**
     * [个人信息] 登录
     */
    int ACTION_PROFILE_LOGIN = 0x0113;
    /**
     * [个人信息] 注册
     */
    int ACTION_PROFILE_REGIST = 0x0114;

    /**
     * [设置] 清空 + 退出
     */
    int ACTION_SETTING_LEAVE = 0x0121;

    /**
     * Called on the UI thread from click handlers, with one of the codes above.
     */
    void onAction(int action);

}
