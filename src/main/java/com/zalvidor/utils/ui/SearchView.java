/*
 * A search bar layout that wraps an EditText and a search button found among its own children by
 * id. The child views are bound lazily: every accessor calls initViews while searchET is null, so
 * they work only after the children have been inflated. Clicks and focus changes on the text field
 * change the visibility of searchCoverView, but only while that view is non-null.
 */
package com.zalvidor.utils.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zalvidor.activity.R;

public class SearchView extends RelativeLayout{
	private Context context;
	public EditText searchET;
	public ImageButton searchBtn;
	View searchCoverView = null;

	public SearchView(Context context) {
		super(context,null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	public void initViews(){
		searchET=(EditText)this.findViewById(R.id.search_et);
		searchET.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchCoverView != null) {
					// This call toggles the cover, so a second tap hides it again.
					showSearchCover();
				}
			}
		});
		searchET.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (searchCoverView != null) {
					if (hasFocus) {
						showSearchCover();
					} else {
						hideSearchCover();
					}
				}
			}
		});
		searchBtn=(ImageButton)this.findViewById(R.id.search_btn);
	}
	public void setOnClickedSearchListener(View.OnClickListener listener){
		if(searchET==null){
			initViews();
		}
		searchBtn.setOnClickListener(listener);
	}
	public String getText(){
		if(searchET==null){
			initViews();
		}
		return searchET.getText().toString();
	}
	public boolean isInputEmpty() {
		if (searchET == null) {
			initViews();
		}
		// Whitespace-only input counts as empty and is cleared from the field; for example, "  "
		// returns true and leaves "".
		boolean inputEmpty = TextUtils.isEmpty(searchET.getText().toString().trim());
		if (inputEmpty) {
			clear();
		}
		return inputEmpty;
	}
	public void clear(){
		if(searchET==null){
			initViews();
		}
		searchET.setText("");
	}
	/**
	 * Toggles despite its name: a visible cover becomes GONE, and any other state becomes VISIBLE.
	 */
	public void showSearchCover() {
		if (searchCoverView != null) {
			if (searchCoverView.getVisibility() != View.VISIBLE) {
				searchCoverView.setVisibility(View.VISIBLE);
			} else {
				searchCoverView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 隐藏搜索覆盖视图
	 */
	public void hideSearchCover() {
		if (searchCoverView != null) {
			searchCoverView.setVisibility(View.GONE);
		}
	}
	/**
	 * 重新设置搜索展示内容视图可见性
	 */
	public void showOrHideCoverView() {
		if (searchCoverView.getVisibility() != View.VISIBLE) {
			showSearchCover();
		} else {
			hideSearchCover();
		}
	}
	/**
	 * 返回当前 searchview中的展示内容 视图是否可见
	 * 
	 * @return searchview中的展示内容 视图是否显示
	 */
	public boolean isCoverViewVisible() {
		// False when there is no cover view.
		return searchCoverView != null
				&& searchCoverView.getVisibility() == View.VISIBLE;
	}
	public EditText getSearchEditText(){
		if(searchET==null){
			initViews();
		}
		return searchET;
	}
}
