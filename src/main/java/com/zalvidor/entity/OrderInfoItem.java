/*
 * Order line with title, count and price strings and a list of gift strings.
 */
package com.zalvidor.entity;

import java.util.ArrayList;

public class OrderInfoItem {
	public String 	title;
	public String 	count;
	public String 	price;
	public ArrayList<String> giftsList;
}
