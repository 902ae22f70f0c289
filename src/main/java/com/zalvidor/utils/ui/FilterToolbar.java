/*
 * Shows a hint text and a button; tapping the button opens a single-choice dialog of filter texts,
 * passes the chosen index to a listener and closes the dialog. show() finds its child views and
 * attaches the click handler only on the first call. Later calls change just the two texts, while
 * the dialog items and listener from the first call stay in place. The dialog is built on the
 * first tap and shown again on later taps.
 */
package com.zalvidor.utils.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;

public class FilterToolbar extends RelativeLayout{

	Context context;
	TextView filterTextView,filterBtn;
	Dialog showedDialog;
	public FilterToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setFilterTip(String tipInfo){
		// filterTextView is only set by initViews, which show() calls on first use.
		filterTextView.setText(tipInfo);
	}
	public void initViews() {
		filterTextView = (TextView)findViewById(R.id.filter_textview);
		filterBtn = (TextView)findViewById(R.id.filter_category_btn);
	}
	OnChoosedItemListener choosedItemListener;
	public interface OnChoosedItemListener{
		public void choosedItem(Dialog dialog,int position);
	}
	public void show(String tipText,String buttonText,final String[] filterTextArray,final OnChoosedItemListener choosedItemListener) {
		if(filterTextView==null){
			initViews();
			filterBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(showedDialog==null){
						// The list starts with item 0 checked, and the dialog is built once and
						// reused on later taps.
						showedDialog = new AlertDialog.Builder(context).setTitle("请选择")
								.setSingleChoiceItems(filterTextArray, 0, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// showedDialog is already assigned when an item is picked,
										// because the builder's show() returns before any user
										// choice.
										choosedItemListener.choosedItem(showedDialog,which);
										showedDialog.dismiss();
									}
								})
								.show();
					}else{
						showedDialog.show();
					}
				}
			});
			this.choosedItemListener = choosedItemListener;
		}
		filterTextView.setText(tipText);
		filterBtn.setText(buttonText);
	}
}
