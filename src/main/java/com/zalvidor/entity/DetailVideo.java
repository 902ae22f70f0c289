package com.zalvidor.entity;

import android.graphics.drawable.BitmapDrawable;

/**
 * bitmap is a decoded image, kept alongside the url it came from.
 */
public class DetailVideo {

	public String url;
	public String imageurl;
	public String info;//描述信息
	public BitmapDrawable bitmap;
	
}
