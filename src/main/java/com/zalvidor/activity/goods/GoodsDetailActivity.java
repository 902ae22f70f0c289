/*
 * Hosts a goods detail page whose tab strip switches a content container between product, detail,
 * comment and video panels. onCreate reads the spec id, image URL and optional video index extras,
 * and wires the tab strip. It then hands the product panel to GoodsProductSubLayout, whose video
 * sub-layout, big-image pop window and image task this activity reaches into later. A touch on the
 * strip is mapped by its x position to a quarter of the screen width, which chooses the visible
 * child of the container and the strip's background. Comments load once, on the first touch of the
 * comment tab; the back key and activity results are routed through the product sub-layout.
 */
package com.zalvidor.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.BaseActivity;
import com.zalvidor.activity.R;
import com.zalvidor.adapter.GoodsCommentAdapter;
import com.zalvidor.entity.GoodsComment;
import com.zalvidor.entity.GoodsDetail;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ui.LoadingRefreshView;
import com.zalvidor.utils.ui.TitleBar;

import java.util.ArrayList;

public class GoodsDetailActivity extends BaseActivity {

	public static final String GOODS_ITEM_IMGURL_INTENT_KEY = "GOODS_ITEM_IMGURL_INTENT_KEY";
	public static final String GOODS_SPECID_INTENT_KEY = "GOODS_SPECID_INTENT_KEY";
	public static final String VIDEO_URL_KEY = "VIDEO_URL_KEY";
	
	public static final String PLAY_VIDEO_INDEX_INTENT_KEY = "PLAY_VIDEO_INTENT_KEY";
	public static final String CURRENT_POSITION_KEY = "CURRENT_POSITION_KEY";
	
	public static final int REQUEST_CODE_GOODSDETAIL_PRODUCT = 1; //详情主页面
	
	RelativeLayout detailTabLayout;
	RelativeLayout detailLayout;
	RelativeLayout commontLayout;
	View detailContentLayout;   //商品详情
	
	GoodsProductSubLayout productSubLayout; //主要详情部分
	
	View videoLayout;
	View goodsLayout;
	
	ListView commentListView;
	
	ViewGroup vontentLayout;  //TAB下方的容器
	
	TitleBar titleBar;

	/**
	 * Filled in initViews and used by getBackgroundResId to split the strip into four equal touch
	 * zones.
	 */
	int screenWidth = 0;
	int perTabWidth = 0;
	
	int currentSpecId = -1;
	
	String itemImgURL;

	WebView goodsImageWebView = null;
	
	ProgressBar webviewProgressBar = null;
	
	TextView clickEnableTextView = null;
	
	ListView propertyListView = null;
	
	private int viewVersion = 0;
	
	LoadingRefreshView commentLoadingView = null;
	
	LayoutInflater inflater = null;
	
	Zalvidor go = null;
	
	GoodsDetail goodsDetail = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		go = new Zalvidor(this);
		
		Intent intent = getIntent();
		// If the key is absent, getInt returns 0 rather than this field's initial -1.
		currentSpecId = intent.getExtras().getInt(GOODS_SPECID_INTENT_KEY);
		System.out.println("currentSpecId:"+currentSpecId);
		
		itemImgURL = intent.getExtras().getString(GOODS_ITEM_IMGURL_INTENT_KEY);

		initViews();
		
		detailContentLayout = (View)findViewById(R.id.detail_content_layout);
		
		// Stays -1 when no video index extra was sent; the value is handed unchanged to the
		// product sub-layout.
		int showVideoIndex = -1;
		
		if(intent.getExtras().containsKey(PLAY_VIDEO_INDEX_INTENT_KEY)) {
			showVideoIndex = intent.getExtras().getInt(PLAY_VIDEO_INDEX_INTENT_KEY);
		}
		
		// Created after initViews, but the touch listener only reaches productSubLayout on a later
		// touch, by which point it is set.
		productSubLayout = new GoodsProductSubLayout(this, detailContentLayout, currentSpecId, itemImgURL, showVideoIndex);
		productSubLayout.show();
		
		initVideoViews();
		
		registerTabBtnClickListener();
	}

	/**
	 * Does the same as touching the strip's last quarter: it shows the video panel and sets the
	 * video-selected strip background.
	 */
	public void showVideoTab() {
		showLayout(R.id.tab_video);
		detailTabLayout.setBackgroundResource(R.drawable.detail_tab_video);
	}
	
	
	public void initViews() {
		//tab detail content layout
		goodsLayout = (View)findViewById(R.id.tab_goods);
		detailLayout = (RelativeLayout)findViewById(R.id.tab_detail);
		commontLayout = (RelativeLayout)findViewById(R.id.tab_comment);
		videoLayout = (View)findViewById(R.id.tab_video);
		
		vontentLayout = (ViewGroup)findViewById(R.id.content_layout);
		
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.showDetailTitleBar("商品详情");
		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		// Width of one tab zone; for example, a 1080-pixel-wide screen gives 270.
		perTabWidth = screenWidth / 4;
		
		detailTabLayout = (RelativeLayout)findViewById(R.id.tab_detail);
		
		detailTabLayout.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Only ACTION_DOWN is acted on and consumed; the background change and any comment
				// or video loading happen on the initial press.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					int resId = getBackgroundResId((int)event.getX());
					detailTabLayout.setBackgroundResource(resId);
					// The returned background id also identifies the tab chosen, so it triggers
					// the comment load or the video sub-layout's show.
					if(resId == R.drawable.detail_tab_commont) {
						showGoodsCommentData();
					}
					
					if(resId == R.drawable.detail_tab_video) {
						productSubLayout.videoSubLayout.show();
					}
					return true;
				}
				return false;
			}});
	}
	
	/**
	 * 显示评论数据
	 */
	private void showGoodsCommentData() {
		// A null commentListView marks comments as not yet loaded; it is set before the task
		// starts, so later taps on the tab never start a second task.
		if(commentListView == null) {
			commentListView = (ListView)findViewById(R.id.goods_comment_listview);
			commentLoadingView = (LoadingRefreshView)findViewById(R.id.comment_loding__view);
			
			CommentTask task = new CommentTask();
			task.execute(currentSpecId);
		}
	}
	
	/**
	 * Fetches the comments for one spec id off the main thread. onPreExecute and onPostExecute run
	 * on the main thread and show, then hide, the comment loading view.
	 */
	class CommentTask extends AsyncTask<Integer, Void, ArrayList<GoodsComment>>{

		@Override
		protected ArrayList<GoodsComment> doInBackground(Integer... params) {
			return go.getGoodsCommentArrayList(params[0]);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			commentLoadingView.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(ArrayList<GoodsComment> arrayList) {
			commentLoadingView.setVisibility(View.INVISIBLE);
			// Only a null result shows the no-comment image; a non-null empty list still gets an
			// adapter.
			if(arrayList != null){
				GoodsCommentAdapter commentAdapter = new GoodsCommentAdapter(GoodsDetailActivity.this, arrayList, commentListView);
				commentListView.setAdapter(commentAdapter);
			}else {
				//没有评论
				findViewById(R.id.img_no_commont).setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 视频页TAB
	 */
	private void initVideoViews() {
	}@Override
	 
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	private static final int TEXT_VERSION = 0;
	private static final int IMAGE_VERSION = 1;
	/**
	 * 按点击位置切换TAB内容，返回对应的TAB背景图
	 */
	private int getBackgroundResId(int posX) {
		// Zones for a 1080-pixel screen with 270-pixel tabs: x up to 270 is product, 271 to 540 is
		// detail, 541 to 810 is comment, and above 810 is video. Each branch also switches the
		// visible panel as a side effect.
		int resId = -1;
		if(posX <= perTabWidth) {
			showLayout(R.id.tab_goods);
			resId = R.drawable.detail_tab_product;
		}else if(posX > perTabWidth && posX <= screenWidth / 2){
			showLayout(R.id.tab_detail);
			resId = R.drawable.detail_tab_detail;
		}else if(posX > screenWidth / 2 && posX <= screenWidth - perTabWidth) {
			showLayout(R.id.tab_comment);
			resId = R.drawable.detail_tab_commont;
		}else{
			showLayout(R.id.tab_video);
			resId = R.drawable.detail_tab_video;
		}
		return resId;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the big-image window is open, Back closes it instead of leaving the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && productSubLayout.popBigImageListWindow != null) {
			closePopBigImageList();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onPopWindowCloseHandler(View viwe) {
		closePopBigImageList();
	}
	
	//关闭PopWindow
	private void closePopBigImageList() {
		// Cancels the image-loading task if it is still running and drops it, then dismisses the
		// window and clears the reference so onKeyDown falls back to normal Back handling.
		if(productSubLayout.bigImageListTask != null && !productSubLayout.bigImageListTask.isCancelled()) {
			productSubLayout.bigImageListTask.cancel(true);
			productSubLayout.bigImageListTask = null;
		}
		// Assumes the window is open; the onKeyDown path checks that first.
		productSubLayout.popBigImageListWindow.dismiss();
		productSubLayout.popBigImageListWindow = null;
	}
	
	
	public void showLayout(int resId) {
		//show the matching child, hide the others
		int childCount = vontentLayout.getChildCount();
		for(int i = 0; i < childCount; i++) {
			View view = vontentLayout.getChildAt(i);
			if(view.getId() == resId) {
				view.setVisibility(View.VISIBLE);
			}else {
				view.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the product sub-layout; only request code
		// REQUEST_CODE_GOODSDETAIL_PRODUCT is also passed on to the video sub-layout.
		productSubLayout.onActivityResult(requestCode, resultCode, data);
		
		//视频
		if(REQUEST_CODE_GOODSDETAIL_PRODUCT == requestCode) {
			productSubLayout.videoSubLayout.onActivityResult(requestCode, resultCode, data);
		}
	}
}
