/*
 * Holds a video's MP4 address and an image address.
 */
package com.zalvidor.entity;

/**
 * 视频
 *
 */
public class Video {
	
	public String mp4url;
	public String imageurl;
	
}
