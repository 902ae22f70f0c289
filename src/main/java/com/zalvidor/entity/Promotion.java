/*
 * Serializable promotion with id, title, page URL and image URL strings.
 */
package com.zalvidor.entity;

import java.io.Serializable;

public class Promotion implements Serializable{
	public String mk_id;
	public String title;
	public String pageurl;
	public String imageurl;
}
