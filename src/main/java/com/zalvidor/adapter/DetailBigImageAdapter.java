/*
 * Serves a fixed array of bitmaps to a Gallery, one image view per entry. getView builds a new
 * ImageView on every call and ignores convertView. It sets the bitmap with CENTER_INSIDE scaling
 * and sizes the view to wrap its content. The array field is public, so replacing its entries
 * changes what later getView calls show.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 商品大图列表适配器
 */
public  class DetailBigImageAdapter extends BaseAdapter {
	public static final int SELECTION = 200;
	Context context;
	public  Bitmap[] bitmapArray; 
	
	public DetailBigImageAdapter(Context context,Bitmap[] bitmapArray){
		this.bitmapArray = bitmapArray;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bitmapArray.length;
	}
	@Override
	public Object getItem(int position) {
		return bitmapArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmapArray[position]);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Bottom padding is 31 pixels against 9 on the other sides, leaving extra room under each
        // image.
        imageView.setPadding(9, 9, 9,31);
        Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
        		Gallery.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        return imageView;
	}
}
