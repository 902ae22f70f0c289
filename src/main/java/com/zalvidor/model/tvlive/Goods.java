/*
 * Plain holder for one goods entry; prices and discount are strings, stock is an int.
 */
package com.zalvidor.model.tvlive;

public class Goods {
	/**
	 * Source codes are strings, so compare them with equals, not ==.
	 */
	public static final String SOURCE_EC = "0";
	public static final String SOURCE_QQG = "1";

	private static final String TAG = "Goods";

	public String goods_common_id;
	public String goods_name;
	public String pic;
	public String sale_price;
	public String market_price;
	public String discount;
	public int goods_storage;
	public String goods_source;
	public String goods_tripUrl;
}
