/*
 * List adapter showing, for each Category, an image resource, a name and a tip text. Rows are
 * recycled: a new row is inflated only when no convertView is given, and its three views are
 * cached in a holder stored as the row's tag. Later binds only reset the image and the two texts.
 * addItem appends to the caller's list, and the ListView shows the new count only after the data
 * set is reported as changed, as with any BaseAdapter.
 */
package com.zalvidor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.entity.Category;

import java.util.ArrayList;

public class CategoryOneAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, so outside changes and addItem both change what getCount
	 * reports.
	 */
	ArrayList<Category> categoryList = null;
	Context context = null;

	ListView listView;
	
	Resources resources;

	public CategoryOneAdapter(Context context, ArrayList<Category> categoryList, ListView listView) {
		this.categoryList = categoryList; 
		this.context = context;
		this.listView = listView;
		this.context = context;
		resources = context.getResources();
	}
	
	public void addItem(Category item)
	{
		categoryList.add(item);
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		View contentView;
		
		if( convertView == null)
		{
			holder = new CategoryViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the XML root's layout params are not applied to the row.
			contentView = inflater.inflate(R.layout.category_one_item, null);
			
			holder.categoryImageView = (ImageView) contentView.findViewById(R.id.category_one_item_img);
			holder.gategoryTextView = (TextView) contentView.findViewById(R.id.textview);
			holder.gategoryTipTextView=(TextView) contentView.findViewById(R.id.tip_textview);

			contentView.setTag(holder);
		
		}
		else
		{
			// Reuses the recycled row and its holder, so only the data binding below runs again.
			contentView = convertView;
			holder = (CategoryViewHolder) contentView.getTag();
		}
		

		
		Category category = categoryList.get(position);
		// category.imgResId must be a valid drawable resource id; setImageResource resolves it on
		// every bind.
		holder.categoryImageView.setImageResource(category.imgResId);
		holder.gategoryTextView.setText(category.categoryName);
		holder.gategoryTipTextView.setText(category.tipInfo);
		return contentView;
	}

}
