/*
 * Displays a notice page in a WebView. The address arrives as the NOTICE_URL extra, as built by
 * NoticeService for type 1 notices. getMyIntent must run before initViews, because initViews loads
 * url straight away.
 */
package com.zalvidor.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;

/**
 * 通知详情
 *
 */
public class NoticeActivity extends BaseActivity{
	
	WebView wv ;
	/**
	 * Replaced only when the launching intent carries a non-null NOTICE_URL extra.
	 */
	String url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("NoticeActivity进行中。。。");
		setContentView(R.layout.notice_layout);
		getMyIntent();
		initViews();
		registerTabBtnClickListener();
	}
	
	public void initViews(){
		getTitleBar().showCommonTextTitleBar("通知详情");
		wv = (WebView) findViewById(R.id.wv);
		// Enables pinch and built-in zoom, starts at 100 percent scale and decodes pages as UTF-8
		// unless they declare otherwise.
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setSupportZoom(true); 
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		wv.setInitialScale(100);
		wv.getSettings().setDefaultTextEncodingName("utf-8");
		wv.loadUrl(url);
	}
	public void getMyIntent(){
		Intent intent = getIntent();
		if(intent.getExtras()!=null&&intent.getExtras().getString(NoticeService.NOTICE_URL)!=null){
			url = intent.getExtras().getString(NoticeService.NOTICE_URL);
		}
	}
}
