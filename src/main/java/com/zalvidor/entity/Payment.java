/*
 * Holds one title and money string pair, both declared on a single line.
 */
package com.zalvidor.entity;

/**
 * 订单最后页面的价格信息列表
 */
public class Payment {
	public String title,money;
}
