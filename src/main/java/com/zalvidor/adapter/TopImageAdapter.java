/*
 * Feeds an array of bitmaps to a Gallery, one new ImageView per item. One constructor flag adds a
 * framed background drawable. The other makes each view fill the gallery's width instead of using
 * a fixed 200-based width. The array is kept by reference in a public field, so later writes to it
 * are seen by later calls.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalvidor.activity.R;
import com.zalvidor.utils.DisplayUtil;

public class TopImageAdapter extends BaseAdapter {
	
	public static final int SELECTION = 200;
	  	Context context = null;
	 	public Bitmap[] bitmapArray = null;
	 	boolean isSetItemBg = false;
	 	boolean isShowBigImg = false;
	 	
	 	 public TopImageAdapter(Context context,Bitmap[] bm,boolean isSetItemBg,boolean isShowBigImg) {
	 		bitmapArray = bm;
	 		this.context = context;
	 		this.isSetItemBg = isSetItemBg;
	 		this.isShowBigImg = isShowBigImg;
	 	}
	  
	 	 
		  /**
		   * Count and items come straight from the array, so it must be non-null and position must
		   * lie within its bounds.
		   */
		  public int getCount() { 
		    return bitmapArray.length; 
		  } 
		  
		  public Object getItem(int position) { 
			  return bitmapArray[position]; 
		  } 
		 
		  public long getItemId(int position) { 
		    return position; 
		  } 
		 
		  public View getView(int position, View convertView, ViewGroup parent) { 
		    ImageView i = new ImageView(this.context); 
		    i.setImageBitmap(bitmapArray[position]); 
		    if (isSetItemBg) {
		    	 i.setBackgroundResource(R.drawable.detail_goods_bg3);
			}
		    i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		    // Bottom padding of 31 against 9 on the other sides leaves more room below the image;
		    // setPadding takes raw pixels, not dp.
		    i.setPadding(9, 9, 9, 31);
		    int viewWidth;
		    if (isShowBigImg) {
		    	 viewWidth = Gallery.LayoutParams.FILL_PARENT;
			}else {
				 viewWidth = DisplayUtil.dip2px(this.context, 200);
			}
		    Gallery.LayoutParams LP = new Gallery.LayoutParams(
		        viewWidth, 
		        Gallery.LayoutParams.WRAP_CONTENT); 
		    i.setLayoutParams(LP); 
		    return i; 
		  } 
	}
