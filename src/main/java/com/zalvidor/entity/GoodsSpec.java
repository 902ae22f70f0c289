package com.zalvidor.entity;

import java.io.Serializable;

/**
 * Every field, stock included, is a string.
 */
public class GoodsSpec implements Serializable{
	public String specname;
	public String stock;
	public String specid;
	public String unitcode;
//	unitcode 单位
//	 stock 总库存
//	　　　 specname 型号名称
//	　　　　　specid 商品id

}
