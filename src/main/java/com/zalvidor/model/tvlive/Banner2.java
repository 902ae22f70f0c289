/*
 * An ADResult subtype whose constructor copies content, link, pic and value from a given ADResult.
 */
package com.zalvidor.model.tvlive;

import com.zalvidor.model.ad.ADResult;

public class Banner2 extends ADResult{
	private static final String TAG = "Banner2";
	
	public Banner2() {
		
	}
	
	public Banner2(ADResult result) {
		super();
		this.content = result.content;
		this.link = result.link;
		this.pic = result.pic;
		this.value = result.value;
	}
	
}
