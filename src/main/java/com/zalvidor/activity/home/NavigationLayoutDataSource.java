/*
 * Supplies the bottom navigation's height; HomeActivity implements it with a dimension fallback.
 */
package com.zalvidor.activity.home;

public interface NavigationLayoutDataSource {

    int getLayoutHeight();
}
