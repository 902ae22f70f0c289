/*
 * Plain data holder for an update response: a status code, a message, and the id, titles, content,
 * image path and share path.
 */
package com.zalvidor.activity.SNS.model;

public class UpdateReceipt {
	private static final String TAG = UpdateReceipt.class.getSimpleName();

	public int statusCode;

	/**
	 * 描述
	 */
	public String message;

	public String id;

	public String title;

	public String memberTitle;

	public String content;

	public String imgPicPath;

	public String sharePath;
}
