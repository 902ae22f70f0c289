/*
 * Pairs two recommended goods entries as left and right; either may stay null.
 */
package com.zalvidor.model.home;

public class RecommendGoodsItem {
    public RecommendGoods.ECHomeGoodsResults.HomeGoodsItem leftRecommendGoods;

    public RecommendGoods.ECHomeGoodsResults.HomeGoodsItem rightRecommendGoods;

}
