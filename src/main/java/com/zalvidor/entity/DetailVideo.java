package com.zalvidor.entity;

import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;

/**
 * bitmap is a decoded image, kept alongside the url it came from; it is not serialized with the
 * goods detail.
 */
public class DetailVideo implements Serializable {

	public String url;
	public String imageurl;
	public String info;//描述信息
	public transient BitmapDrawable bitmap;
	
}
