/*
 * Pairs two group items as left and right; either may stay null.
 */
package com.zalvidor.model.home;

public class GoodsItem {
    public GroupItem.HomeGroupItems.HomeGroupItem leftItem;

    public GroupItem.HomeGroupItems.HomeGroupItem rightItem;
}
