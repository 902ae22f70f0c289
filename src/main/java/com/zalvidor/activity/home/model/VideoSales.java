/*
 * Holds one page of videos: a total count plus a wrapper whose AppVideo list holds the items.
 * Either the wrapper or the list can be null, and VideoSalesFragment checks both.
 */
package com.zalvidor.activity.home.model;

import java.util.List;

public class VideoSales {

	public int TotalCounts;
	public GoWrapper AppVideos;

	public static class GoWrapper {
		public List<GoVideo> AppVideo;
	}

	public static class GoVideo {
		public int id;
		public String name;
		public String remark;
		public String playTime;
		public String pic;
		public String url;
		public int pvcount;
		public String isRe;
	}

}
