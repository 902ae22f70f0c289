/*
 * Holds a program URL, a screenshot and a video source as strings.
 */
package com.zalvidor.model.tvlive;

public class LiveSettings {
	private static final String TAG = "LiveSetting";
	
	public String program_url;
	public String screenshot;
	public String video_source;
}
