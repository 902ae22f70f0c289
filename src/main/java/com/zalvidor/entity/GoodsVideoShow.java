/*
 * Goods entry with ids, title, image URL and its list of Video items.
 */
package com.zalvidor.entity;

import java.util.ArrayList;

public class GoodsVideoShow {
	public int 		hid;
	public int 		specid;
	public String 	title;
	public String	imageurl;
	public ArrayList<Video> videolist; 
}
