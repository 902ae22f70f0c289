/*
 * Names a home tab with its fragment name and icon resource ID.
 */
package com.zalvidor.model.home;

//首页的导航栏的类.
public class HomeTopTab {
    public String name;
    public String tabFragmentName;
    public int iconResourceId;
}
