/*
 * Shared constants for paging, activity results, money formatting, intent action and extra names,
 * and open-platform keys.
 */
package com.zalvidor.component;

import android.app.Activity;

public class Constants {
    /**
     * Paging markers: -1 means no page, numbering starts at 0, and 8 items are fetched per page.
     */
    public static final int PAGE_NONE = -1;
    public static final int PAGE_START = 0;
    public static final int PAGE_COUNT = 8;

    public static final String EMPTY_STRING = "";

    public static final int RESULT_CANCELED = Activity.RESULT_CANCELED;
    public static final int RESULT_OK = Activity.RESULT_OK;
    /**
     * Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so 1 gives an error result that is
     * distinct from both.
     */
    public static final int RESULT_ERROR = 1;

    /**
     * Two decimal places, matching the "0.00" pattern below.
     */
    public static final int MONETARY_SCALE = 2;
    public static final String MONETARY_FORMAT = "0.00";

    public static final String VENDOR_ID = "com.zalvidor";
    /**
     * Actions and extras are namespaced under the vendor id, for example ACTION_REFRESH is
     * "com.zalvidor.ACTION.REFRESH".
     */
    public static final String ACTION_BASE = VENDOR_ID + ".ACTION";
    public static final String EXTRA_BASE = VENDOR_ID + ".EXTRA";

    public static final String ACTION_REFRESH = ACTION_BASE + ".REFRESH";
    public static final String ACTION_FINISH = ACTION_BASE + ".FINISH";
    public static final String ACTION_PAYMENT_COMPLETION = ACTION_BASE + ".PAYMENT_COMPLETION";

    public static final String EXTRA_DATA = EXTRA_BASE + ".DATA";
    public static final String EXTRA_RESULT = EXTRA_BASE + ".RESULT";
    public static final String EXTRA_ERROR_CODE = EXTRA_BASE + ".ERROR_CODE";
    public static final String EXTRA_UID = EXTRA_BASE + ".UID";
    public static final String EXTRA_USERNAME = EXTRA_BASE + ".USERNAME";
    public static final String EXTRA_ACCESS_TOKEN = EXTRA_BASE + ".ACCESS_TOKEN";


    public static final String OS_NAME = "KLGAndroid";

    //TODO 开放平台接口
    public static final class OpenPlatform{
        public static final class WeChat{
            //微信开放平台授权AppId
            public static String APP_ID;
        }
        public static final class WeChat_QQG{
        }
    }
}
