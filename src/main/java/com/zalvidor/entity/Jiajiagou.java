/*
 * Bean for one goods entry, with private fields and a getter and setter for each. It covers title,
 * price, image URL, remark, ids, unit code, quantity and a Bitmap. goods_hid is a String while
 * goods_specid is an int. Nothing links the bitmap to goods_img; each is set on its own.
 */
package com.zalvidor.entity;

import android.graphics.Bitmap;

public class Jiajiagou {
	private String goods_title;; // 商品的描述
	private String goods_price;
	private String goods_img;
	private String goods_remark;
	private String goods_hid;
 
	public int getGoods_specid() {
		return goods_specid;
	}

	public void setGoods_specid(int goods_specid) {
		this.goods_specid = goods_specid;
	}

	private int goods_specid;

	public Bitmap getGoods_bitmap() {
		return goods_bitmap;
	}

	public void setGoods_bitmap(Bitmap goods_bitmap) {
		this.goods_bitmap = goods_bitmap;
	}

	public int getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(int goods_num) {
		this.goods_num = goods_num;
	}

	/**
	 * Quantity starts at 0 until setGoods_num is called, and no bound or sign check is applied.
	 */
	private int goods_num; // 商品的数量

	private Bitmap goods_bitmap; // 存放图片的位图

	public String getGoods_hid() {
		return goods_hid;
	}

	public void setGoods_hid(String goods_hid) {
		this.goods_hid = goods_hid;
	}

	public String getGoods_unitcode() {
		return goods_unitcode;
	}

	public void setGoods_unitcode(String goods_unitcode) {
		this.goods_unitcode = goods_unitcode;
	}

	private String goods_unitcode;

	 

	public String getGoods_img() {
		return goods_img;
	}

	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}

	// 商品的标题

	public String getGoods_title() {
		return goods_title;
	}

	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}

	public String getGoods_remark() {
		return goods_remark;
	}

	public void setGoods_remark(String goods_remark) {
		this.goods_remark = goods_remark;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
}
