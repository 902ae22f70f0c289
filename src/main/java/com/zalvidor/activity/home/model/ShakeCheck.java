/*
 * Holds the plain fields of one shake entry, with no logic of its own.
 */
package com.zalvidor.activity.home.model;

public class ShakeCheck {

	public int id;
	public long start_time;
	public long end_time;
	public int status;
	public String title;
	public int sort;
	public String event;
	public String url;

}
