/*
 * A Gallery that moves exactly one image per fling and keeps a row of dot images in step with the
 * selected position. showImageIndex fills a caller-given ViewGroup with one dot per bitmap in the
 * TopImageAdapter, selects the given index and highlights its dot. Later selection changes arrive
 * at onItemSelected, which repaints the dots. The adapter must be a TopImageAdapter and must be
 * set before showImageIndex is called.
 */
package com.zalvidor.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvidor.activity.R;
import com.zalvidor.adapter.TopImageAdapter;

/**
 * 图片轮播Gallery，底部显示index图标
 */
public class LiveGoodsGallery extends Gallery implements AdapterView.OnItemSelectedListener {
	
	/**
	 * The constructor casts the given Context to Activity, so creating this view from a
	 * non-Activity context throws ClassCastException.
	 */
	Activity context;
	ViewGroup imageIndexlayout;
	int imgIndexLayoutId = R.id.gallery_index_img_layout;
	/**
	 * Adapter position of the selected image, set by showImageIndex and onItemSelected and read
	 * when painting dots.
	 */
	int viewIndex;
	
	public LiveGoodsGallery(Context context) {
		this(context, null);
	}

	public LiveGoodsGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
		this.setOnItemSelectedListener(this);
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger moved right, with end x greater than start x, so the previous image
		// should come in.
		return e2.getX() > e1.getX();
	}

	/**
	 * 重写滑动逻辑，每次只滑动一张
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Replaces the Gallery's momentum scroll with one D-pad key press, so each fling shifts
		// the selection by exactly one item whatever its velocity; it always returns true.
		int keycode;
		if (isScrollingLeft(e1, e2)) {
			keycode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keycode, null);
		return true;
	}

	/**
	 * 显示底下的index图标
	 * @param index
	 * @param imageIndexlayout
	 */
	public void showImageIndex(int index,ViewGroup imageIndexlayout) {
		this.imageIndexlayout = imageIndexlayout;
		if(imageIndexlayout==null) return;
		TopImageAdapter adapter = (TopImageAdapter) getAdapter();
		// Clearing the old dots first keeps repeated calls from stacking them; a missing adapter
		// or zero bitmaps leaves the row empty.
		imageIndexlayout.removeAllViews();
		if(adapter == null) return ;
		int count = adapter.bitmapArray.length;
		if(count==0) {
			return ;
		}
		for(int i=0 ; i < count ;i++){
			ImageView imageView = getIndexImageView();
			imageView.setImageResource(R.drawable.index_nm);
			imageIndexlayout.addView(imageView);
		}
		// viewIndex is set directly as well, so the dots are correct immediately instead of
		// waiting for a selection callback.
		this.setSelection(index);
		viewIndex = index;
		initImageIndexSelected();
	}
	
	/**
	 * 获取图片下方的ImageView
	 * @return
	 */
	private ImageView getIndexImageView() {
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		return imageView;
	}

	/**
	 * 初始化图片下方的index图片选中
	 */
	private void initImageIndexSelected() {
		// Skips painting until showImageIndex has given a filled layout; then the dot at viewIndex
		// gets index_select and every other dot gets index_nm.
		if (imageIndexlayout == null || imageIndexlayout.getChildCount() == 0)
			return;
		int childCount = imageIndexlayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView tempImg = (ImageView) imageIndexlayout.getChildAt(i);
			if (i == viewIndex)
				tempImg.setImageResource(R.drawable.index_select);
			else
				tempImg.setImageResource(R.drawable.index_nm);
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Both flings and setSelection end up here, so the highlighted dot follows every selection
		// change.
		viewIndex = position;
		initImageIndexSelected();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
