/*
 * A model with one field, goodsid, that names the goods item a page opens.
 */
package com.zalvidor.javascript.model;

/**
 * 网页打开的商品
 */
public class JSGoodsId {
    public String goodsid;
}
