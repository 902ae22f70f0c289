/*
 * Formats money amounts for display by joining a string-resource unit, before the number in
 * getFormattedAmount and after it in getFormattedAmount2. Float overloads round through
 * NumberUtils.round and print exactly two decimals, while String overloads join the text
 * unchanged.
 */
package com.zalvidor.util;

import android.content.Context;

import com.zalvidor.activity.R;

import java.text.DecimalFormat;

public class MonetaryUtils {


    public static final int SCALE_DEFAULT = 2;

    public static final String FORMAT_DEFAULT = "0.00";

    /**
     * The "0.00" pattern always prints two decimals, so 3.5 becomes "3.50"; DecimalFormat uses the
     * default locale's decimal separator.
     */
    public static String getFormattedAmountWithoutUnit(float amount) {
        DecimalFormat df = new DecimalFormat(FORMAT_DEFAULT);
        return df.format(NumberUtils.round(amount, SCALE_DEFAULT, 0.0F));
    }

    public static CharSequence getFormattedAmount(Context context, float amount) {
        DecimalFormat df = new DecimalFormat(FORMAT_DEFAULT);
        String monetaryUnit = context.getString(R.string.monetary_unit_default);
        return monetaryUnit + df.format(NumberUtils.round(amount, SCALE_DEFAULT, 0.0F));
    }

    public static CharSequence getFormattedAmount(Context context, String amount) {
        String monetaryUnit = context.getString(R.string.monetary_unit_default);
        return monetaryUnit + amount;
    }

    public static CharSequence getFormattedAmount2(Context context, float amount) {
        DecimalFormat df = new DecimalFormat(FORMAT_DEFAULT);
        String monetaryUnit = context.getString(R.string.monetary_unit_text_default);
        return df.format(NumberUtils.round(amount, SCALE_DEFAULT, 0.0F)) + monetaryUnit;
    }

    public static CharSequence getFormattedAmount2(Context context, String amount) {
        String monetaryUnit = context.getString(R.string.monetary_unit_text_default);
        return amount + monetaryUnit;
    }
}
