/*
 * Builds navigation rows straight into an activity's layout instead of serving an AdapterView.
 * renderToLayout empties the target ViewGroup, then adds one inflated row per IndexNavItem, each
 * followed by a one-pixel divider image. Each row picks its target activity from its category name
 * when tapped. It swaps its icons to red versions while pressed.
 */
package com.zalvidor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.home.DigitalAreaActivity;
import com.zalvidor.activity.home.HappiListActivity;
import com.zalvidor.activity.home.SpecialSaleListActivity;
import com.zalvidor.activity.more.myhappigo.MyHappyGoActivity;
import com.zalvidor.entity.IndexNavItem;

import java.util.ArrayList;

public class IndexNavCategoryCustomerAdapter {

	ArrayList<IndexNavItem> categoryList = null;
	Context context = null;
	Resources resources;
	LayoutInflater inflater;

	public IndexNavCategoryCustomerAdapter(Context context,
			ArrayList<IndexNavItem> categoryList) {
		this.categoryList = categoryList;
		this.context = context;
		this.context = context;
		resources = context.getResources();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The context must be an Activity, and layoutId must name a ViewGroup in its current content
	 * view, or the cast or the lookup fails.
	 */
	public void renderToLayout(int layoutId) {
		ViewGroup layout = (ViewGroup) ((Activity) context)
				.findViewById(layoutId);
		// Emptying the layout first keeps repeated calls from adding the rows twice.
		layout.removeAllViews();

		for (IndexNavItem category : categoryList) {
			View view = getView(category);
			layout.addView(view);

			ImageView ruleImgView = new ImageView(context);
			// The divider is as wide as its parent and 1 pixel high, with LinearLayout parameters
			// for the container it is added to.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1);
			ruleImgView.setLayoutParams(layoutParams);
			ruleImgView.setBackgroundResource(R.drawable.list_rule2);
			layout.addView(ruleImgView);
		}
	}

	/**
	 * Each call inflates a new row with no reuse; the holder is final so the touch listener can
	 * change its icons later.
	 */
	private View getView(final IndexNavItem category) {
		final IndexNavCategoryViewHolder holder = new IndexNavCategoryViewHolder();
		View convertView;
		convertView = inflater.inflate(R.layout.index_nav_item, null);
		holder.tipImg = (ImageView) convertView.findViewById(R.id.left_img);
		holder.categoryTextView = (TextView) convertView
				.findViewById(R.id.textview);
		holder.rightImg = (ImageView) convertView
				.findViewById(R.id.right_nav_img);
		holder.tipImg.setImageResource(category.imgResId);
		holder.categoryTextView.setText(category.categoryName);
		final String name=category.categoryName;
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The category name is compared with four fixed labels to choose the activity
				// class, so any renamed category must match one of these strings exactly.
				Intent goToIntent = new Intent();
				if (name.equals("快乐榜")) {
					goToIntent.setClass(context, HappiListActivity.class);
				}
				if (name.equals("特卖场")) {
					goToIntent
							.setClass(context, SpecialSaleListActivity.class);
				}
				if (name.equals("我的快乐购")) {
					goToIntent.setClass(context, MyHappyGoActivity.class);
				}
				if (name.equals("手机数码专场")) {
					goToIntent.setClass(context, DigitalAreaActivity.class);
				}
				context.startActivity(goToIntent);
			}

		});
		convertView.setOnTouchListener(new View.OnTouchListener()
		{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
		// ACTION_DOWN turns on the red icons; any other action except MOVE, such as up or cancel,
		// restores the normal ones.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			holder.tipImg.setImageResource(category.imgRedResId);
			holder.rightImg.setImageResource(R.drawable.right_nav_img_red);
		}
		else if (event.getAction() != MotionEvent.ACTION_MOVE){
			holder.tipImg.setImageResource(category.imgResId);
			holder.rightImg.setImageResource(R.drawable.right_nav_img);
		}
		// Returning false leaves the event unconsumed, so the click listener still fires on
		// release.
		return false;
		}
		});
		return convertView;
	}
}
