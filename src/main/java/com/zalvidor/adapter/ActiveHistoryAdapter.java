/*
 * List adapter for Promotion images. Each row stores its ImageView as the view tag for reuse and
 * tags that ImageView with the promotion's image URL. The row shows a bitmap returned at once by
 * AsyncImageLoader; otherwise the download callback finds the view by that URL in the ListView. A
 * row click passes its Promotion to the registered listener.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalvidor.activity.R;
import com.zalvidor.entity.Promotion;
import com.zalvidor.utils.AsyncImageLoader;

import java.util.ArrayList;

public class ActiveHistoryAdapter extends BaseAdapter {

	Context context;
	ArrayList<Promotion> list;
	LayoutInflater inflater;
	ListView listview;
	ActiveHistoryItemClick click;	
	
	public interface ActiveHistoryItemClick
	{
		public void ItemClick(Promotion pro);
	}
	
	public ActiveHistoryAdapter(Context context,ArrayList<Promotion> list,ListView listview) {
		this.context = context;
		this.list = list;
		this.listview = listview;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setActiveHistoryItemClick(ActiveHistoryItemClick click)
	{
		this.click = click;
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ImageView img;
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.active_history_item, null);
			img = (ImageView)contentView.findViewById(R.id.img_act_history);
			// The row's tag is the ImageView itself, which is the only view reused on rebind.
			contentView.setTag(img);
		}
		else
		{
			img = (ImageView)contentView.getTag(); 
		}
		
		final Promotion pro = list.get(position);
		
		// Retagging with the current URL lets the callback locate the right ImageView. A recycled
		// row no longer carries the old URL, so a late download for it finds no view unless
		// another row shows the same URL.
		img.setTag(pro.imageurl);
		// Clears the bitmap left over from the row's previous item.
		img.setImageBitmap(null);
		
		Bitmap bitmap = AsyncImageLoader.downLoadBitmapFromURL(pro.imageurl, false, new AsyncImageLoader.ImageDownloadCallBack() {

			@Override
			public void imgDownLoaded(String url, Bitmap bm) {
				ImageView iv = (ImageView)listview.findViewWithTag(url);
				if (iv!=null && bm!=null) {
					iv.setImageBitmap(bm);
				}
			}
		});
		
		// A non-null return is shown immediately; otherwise the image arrives later through
		// imgDownLoaded.
		if (bitmap!=null) {
			img.setImageBitmap(bitmap);
		}
		
		
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Called without a null check, so setActiveHistoryItemClick must be called before
				// rows can be clicked.
				click.ItemClick(pro);
			}
		});
		
		return contentView;
	}

}
