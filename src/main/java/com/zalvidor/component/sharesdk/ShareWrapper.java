/*
 * Plain data holder for share content; ShareUtils reads image, link, title and text, and calls
 * listener on a completed share.
 */
package com.zalvidor.component.sharesdk;

public class ShareWrapper{

	public String image;
	public String link;
	public String title;
	public String text;
	public ShareActionListener listener;
	public String callback;

	public String video;
	public String sound;


	public void setActionListener(ShareActionListener listener){
		this.listener = listener;
	}
}
