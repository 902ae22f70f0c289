/*
 * Data holder for a launch poster's path and the URL that tapping it opens.
 */
package com.zalvidor.activity.launcher.model;

public class LaunchPoster {

	public String path;

	public String jump_url;

}
