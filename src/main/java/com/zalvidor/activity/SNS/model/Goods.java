/*
 * Plain data holder for one product: its id, name, picture and price.
 */
package com.zalvidor.activity.SNS.model;

public class Goods {

	private static final String TAG = "PickedGoods";

	public String goodsId;

	public String goodsName;

	public String goodsPic;

	public float goodsPrice;

}
