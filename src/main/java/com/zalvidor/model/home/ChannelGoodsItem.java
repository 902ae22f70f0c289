/*
 * Pairs two channel goods entries as left and right; either may stay null.
 */
package com.zalvidor.model.home;

public class ChannelGoodsItem {
    public ChannelGoods.ECHomeChannelGoodsResults.HomeGoodsItem leftChannelGoods;

    public ChannelGoods.ECHomeChannelGoodsResults.HomeGoodsItem rightChannelGoods;
}
