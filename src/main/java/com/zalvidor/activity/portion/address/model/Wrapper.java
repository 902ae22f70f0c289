/*
 * Contract for a region entry at province, city or town level, exposing its code, text and help
 * string.
 */
package com.zalvidor.activity.portion.address.model;

public interface Wrapper {
    public static final int LEVEL_PROV = 0;
    public static final int LEVEL_CITY = 1;
    public static final int LEVEL_TOWN = 2;

    int getLevel();
    String getCode();
    String getText();
    String getHelp();
}
