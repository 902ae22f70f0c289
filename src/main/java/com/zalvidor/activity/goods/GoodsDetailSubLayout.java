/*
 * Drives the detail panel of a goods page, letting a toggle text view switch between a property
 * list and a WebView of description images. showData binds the property list, looks up the WebView
 * container and attaches the toggle listener, so it must run before any toggle click. The WebView
 * is built on the first switch to images, from goodsDetail.imageurl_desc, as an HTML string of img
 * tags; later switches only make it visible again. viewVersion flips on every click and decides
 * which way the next click goes.
 */
package com.zalvidor.activity.goods;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidor.activity.R;
import com.zalvidor.adapter.GoodsPropertyAdapter;
import com.zalvidor.entity.GoodsDetail;
import com.zalvidor.entity.GoodsProperty;
import com.zalvidor.utils.Zalvidor;

import java.util.ArrayList;

public class GoodsDetailSubLayout {

	Activity context;
	
	Zalvidor zalvidor;
	
	WebView goodsImageWebView = null;
	
	ProgressBar webviewProgressBar = null;
	
	TextView clickEnableTextView = null;
	
	ListView propertyListView = null;
	
	/**
	 * Starts as IMAGE_VERSION while the property list is showing; each click flips it, so it holds
	 * the version not currently on screen.
	 */
	private int viewVersion = IMAGE_VERSION;
	
	//图片
	private static final int TEXT_VERSION = 0;
	
	//文字
	private static final int IMAGE_VERSION = 1;
	
	/**
	 * Loaded on the first toggle click and reused afterwards; their bounds are set to the minimum
	 * size because setCompoundDrawables draws with bounds that are already set.
	 */
	Drawable wenziDrawable;
	Drawable tupianDrawable;
	
	Toast toast = null;
	
	GoodsDetail goodsDetail;
	
	View webViewLayouit;
	
	public GoodsDetailSubLayout(Context context, Zalvidor zalvidor, GoodsDetail goodsDetail) {
		this.context = (Activity)context;
		this.zalvidor = zalvidor;
		this.goodsDetail = goodsDetail;
	}

	/**
	 * WebView
	 */
	private void showWebView() {
		// The container is shown even when there are no image URLs, in which case the method
		// returns before building the WebView.
		webViewLayouit.setVisibility(View.VISIBLE);
		// The WebView is built once; on later switches it is only made visible again.
		if(goodsImageWebView != null) {
			goodsImageWebView.setVisibility(View.VISIBLE);
			return;
		}
		
		String[] webViewStr = goodsDetail.imageurl_desc;
		if(webViewStr == null || webViewStr.length == 0) return;
		
		context.findViewById(R.id.empty_img_webview).setVisibility(View.INVISIBLE);
		
		// Each URL becomes an img tag as wide as the screen, followed by a line break; for
		// example, two URLs on a 720-pixel screen give two 720px images stacked vertically.
		String imgStr = "";
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		for(int i = 0; i < webViewStr.length; i++) {
			String img = webViewStr[i];
			String curImage = "<img src='"+img+"' width='"+width+"px' />";
			imgStr += (curImage+"<Br/>");
		}
		
		webviewProgressBar = (ProgressBar)context.findViewById(R.id.weview_progressbar_loading);
		goodsImageWebView = (WebView)context.findViewById(R.id.goods_detail_webview);
		goodsImageWebView.getSettings().setSupportZoom(true);
		goodsImageWebView.getSettings().setBuiltInZoomControls(true);
		goodsImageWebView.getSettings().setSupportZoom(true);
		goodsImageWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
	
		// A scale of 100 percent keeps a screen-wide image fitted to the page width.
		goodsImageWebView.setInitialScale(100);
		
		// The progress bar is shown while the generated page loads; the bar is hidden and the
		// WebView made visible when it finishes.
		goodsImageWebView.setWebViewClient(new WebViewClient(){
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webviewProgressBar.setVisibility(View.VISIBLE);
			};
			
			public void onPageFinished(WebView view, String url) {
				webviewProgressBar.setVisibility(View.INVISIBLE);
				goodsImageWebView.setVisibility(View.VISIBLE);
			}
		});
		goodsImageWebView.loadData(imgStr, "text/html", "utf-8");
	}
	
	/**
	 * 文字版主要属性
	 */
	public void showData() {
		ArrayList<GoodsProperty> propertyList = goodsDetail.goodsNoteList;
		
		// The list is bound only when there are properties; otherwise propertyListView stays null,
		// and the toggle checks for that before changing its visibility.
		if(propertyList != null && propertyList.size() > 0) {
			propertyListView = (ListView)context.findViewById(R.id.goods_property_listview);
			GoodsPropertyAdapter adapter = new GoodsPropertyAdapter(context, propertyList, propertyListView);
			propertyListView.setAdapter(adapter);
		}
		webViewLayouit = (View)context.findViewById(R.id.webview_layout);
		
		clickEnableTextView = (TextView)context.findViewById(R.id.view_version_tv);
		clickEnableTextView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(wenziDrawable == null) {
					wenziDrawable = context.getResources().getDrawable(R.drawable.wenzi);
					wenziDrawable.setBounds(0, 0, wenziDrawable.getMinimumWidth(), wenziDrawable.getMinimumHeight());
					
					tupianDrawable = context.getResources().getDrawable(R.drawable.tupian);
					tupianDrawable.setBounds(0, 0, tupianDrawable.getMinimumWidth(), tupianDrawable.getMinimumHeight());
				}
				
				// TEXT_VERSION means the images are on screen, so this click returns to the
				// property list, hides the WebView container and sets the label and icon for the
				// image version.
				if(viewVersion == TEXT_VERSION) {
					clickEnableTextView.setText("图片版");
					clickEnableTextView.setCompoundDrawables(tupianDrawable, null, null, null);
					
					if(propertyListView != null) {
						propertyListView.setVisibility(View.VISIBLE);
					}
					viewVersion = IMAGE_VERSION;
					webViewLayouit.setVisibility(View.GONE);
				}else {
					clickEnableTextView.setText("文字版");
					clickEnableTextView.setCompoundDrawables(wenziDrawable, null, null, null);
					
					if(propertyListView != null) {
						propertyListView.setVisibility(View.GONE);
					}
					// showWebView runs before the flag flips, and an early return inside it leaves
					// the container visible without a WebView.
					showWebView();
					viewVersion = TEXT_VERSION;
				}
			}});
	}
	
}
