/*
 * Groups static final keys used for preferences and intent extras, along with a notification id
 * and a cap on how many of one item can be bought.
 */
package com.zalvidor.activity;

public class Constants {
    /**
     * 用户信息
     */
    public static final String USER_SP_KEY = "user_sharedPreferences";
    public static final String VERSION_SP_KEY = "VERSION_SP_KEY";
    public static final String PUSH_SP_KEY = "push_sharedPreferences";
    public static final String INTENT_KEY_LOGOFF = "INTENT_KEY_LOGOFF";
    public static final String INTENT_KEY_GOODSORDERLIST = "INTENT_KEY_GOODSORDERLIST";
    public static final String INTENT_KEY_ORDER_STATE = "INTENT_KEY_ORDER_STATE";
    public static final String INTENT_KEY_ORDER_NUM = "INTENT_KEY_ORDER_NUM";
    public static final String INTENT_KEY_SHOPPINGCARTITEM =  "ShoppingCartItem";
    public static final String INTENT_KEY_APK_DOWNLOAD_PATH = "INTENT_KEY_APK_DOWNLOAD_PATH";
    /**
     * A static final int is inlined into callers at compile time, so every class that uses it must
     * be recompiled after it changes.
     */
    public static final int NOTIFYCATION_ID = 1;

    /**
     * 添加购物车，单品最大购买数量
     */
    public static final int ADD_CART_MAX_COUNT = 100;
}
