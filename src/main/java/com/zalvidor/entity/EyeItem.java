package com.zalvidor.entity;

import android.graphics.Bitmap;

/**
 * Promotional item record with string prices, a prize id, image and link URLs, and an optional
 * decoded Bitmap kept next to imageurl.
 */
public class EyeItem {
	
	public int hid;
	public int specid;
	public String title;
	public int type;
	public String starttime;
	public String endtime;
	public String pricemarket;						//市场价
	public String pricesale;						//销售价
	public int prize_id;							//奖品的id
	public String imageurl;							//滚动的图片
	public String linkurl;
	public Bitmap bitmap;
}
