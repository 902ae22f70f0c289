/*
 * Parses ints and rounds floats, returning the caller's default instead of throwing.
 */
package com.zalvidor.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

    public static int valueOf(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Blanks are trimmed, so " 42 " gives 42, while "4.2" or "3000000000" fall back.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Rounds half up to the given number of decimals; NaN and infinities give defaultValue.
     */
    public static float round(float value, int scale, float defaultValue) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return defaultValue;
        }
        // Float.toString feeds the short decimal form, so 2.345f rounds to 2.35 at scale 2.
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }
}
