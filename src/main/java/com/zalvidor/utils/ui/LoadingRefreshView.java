/*
 * Footer status bar for a list: it inflates a footer layout into itself and switches a progress
 * bar and a text line between loading, failure and end-of-data states. Callers read the public
 * isLoading and isEnd flags to decide whether to start another load.
 */
package com.zalvidor.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;

public class LoadingRefreshView extends RelativeLayout {
	ProgressBar progressBar = null;
	TextView textView;
	/**
	 * True only after a showLoadingStatus call and before a later fail or empty call;
	 * hideEverything leaves it unchanged.
	 */
	public boolean isLoading = false;
	/**
	 * Set by both showEmptyStatus variants and never cleared in this class.
	 */
	public boolean isEnd = false ;
	Context context ;
	ViewGroup viewGroup ;
	/**
	 * The three-argument constructor does not inflate the footer layout, so
	 * progressBar and textView stay null and every status method would fail on such an instance.
	 */
	public LoadingRefreshView(Context context) {
		this(context, null);
	}

	public LoadingRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater= (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this as the root attaches the layout, so the view returned is this view
		// and the lookups below search it.
		View footer=inflater.inflate(R.layout.refresh_listivew_footer, this);

		textView = (TextView) footer.findViewById(R.id.load_more_textview);
		progressBar = (ProgressBar) footer
				.findViewById(R.id.progressbar_loading);
	}

	public LoadingRefreshView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Leaves the current text unchanged and switches the background to white.
	 */
	public void showLoadingStatus() {
		isLoading = true;
		progressBar.setVisibility(View.VISIBLE);

		setBackgroundColor(getResources().getColor(android.R.color.white));

	}
	
	public void showLoadingStatus(String loadingText) {
		isLoading = true;
		progressBar.setVisibility(View.VISIBLE);
		// This variant shows loadingText beside the progress bar.
		textView.setVisibility(View.VISIBLE);
		textView.setText(loadingText);

	}

	/**
	 * Shows a fixed retry message and restores the list-item background.
	 */
	public void showLoadingFailStatus() {
		isLoading = false;
		progressBar.setVisibility(View.INVISIBLE);
		textView.setText("数据加载失败，点击重新加载");
		setBackgroundResource(R.drawable.listview_item_bg);

	}
	
	/**
	 * Unlike the no-argument version, this keeps the current background.
	 */
	public void showLoadingFailStatus(String loadText) {
		isLoading = false;
		progressBar.setVisibility(View.INVISIBLE);
		textView.setText(loadText);
	}

	public void showEmptyStatus(String text) {
		isLoading = false;
		isEnd = true ;
		progressBar.setVisibility(View.INVISIBLE);
		textView.setText(text);
	}

	/**
	 * Uses a fixed "no more data" message.
	 */
	public void showEmptyStatus() {
		isLoading = false;
		isEnd = true ;
		progressBar.setVisibility(View.INVISIBLE);
		textView.setText("没有更多数据了");
	}
	/**
	 * Clears the visible status but leaves isLoading and isEnd as they were.
	 */
	public void hideEverything(){
		progressBar.setVisibility(View.INVISIBLE);
		textView.setText("");
	}

}
