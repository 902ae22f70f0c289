/*
 * Bundles two banners, live settings, a playing index and goods, with a completeness check.
 */
package com.zalvidor.model.tvlive;

import com.zalvidor.model.home.TVGoods;

public class HeaderInfos {
	private static final String TAG = "HeaderInfos";
	
	public Banner1 banner1;
	public LiveSettings settings;
	public Banner2 banner2;
	public int currentPlayingIndex;
	public TVGoods goods;

	/**
	 * banner2 and currentPlayingIndex are not checked, so a header with banner2 null still passes.
	 */
	public boolean isValid() {
		return banner1 != null && settings != null && goods != null;
	}
}
