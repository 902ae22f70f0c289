/*
 * A screen title bar whose constructors cast the context to Activity, so it must be hosted by one.
 * Most show methods first hide the right-hand controls through resetTitleControls, then set the
 * title text, then wire extra buttons. Title, search, filter, return and action buttons are looked
 * up through the activity's findViewById, which searches the whole window. The get*Layout methods
 * and the log-off button search only this bar's children.
 */
package com.zalvidor.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.home.ActiveHistory;
import com.zalvidor.activity.more.myhappigo.AddressAddActivity;
import com.zalvidor.activity.more.myhappigo.AddressListActivity;
import com.zalvidor.activity.more.myhappigo.MessageAddtionActivity;

public class TitleBar extends RelativeLayout {
	Button btnShoppingCartEdit = null;
	public Button btnSelect = null;
	Activity context = null;
	public TitleBar(Context context) {
		super(context);
		this.context = (Activity) context;
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = (Activity) context;
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = (Activity) context;
	}

	/**
	 * 显示首页的TitleBar
	 */
	public void showHomeTitleBar() {
		resetTitleControls();
		getTitleView().setText("快乐购");
	}

	/**
	 * 显示商品区的TitleBar
	 */
	public void showProductTitleBar() {
		resetTitleControls();
		getTitleView().setText("商品区");
	}

	/**
	 * 显示购物车的TitleBar
	 */
	public void showShoppingCartTitleBar() {
		resetTitleControls();
		// Only makes the title visible and leaves its existing text in place.
		getTitleView();
	}

	public void showTVTitleBar() {
		resetTitleControls();
		getTitleView().setText("TV导购");
	}

	/**
	 * 显示热卖商品的TitleBar
	 * 
	 * @param searchStr
	 * @param searchListener
	 */
	public void showHotGoodsTitleBar(String searchStr,
			OnClickListener searchListener) {
		// Unlike the other show methods, it does not reset the right-hand controls first.
		TextView titleTextView = getTitleView();
		titleTextView.setText(searchStr);
		ImageButton btnSearch = (ImageButton) context
				.findViewById(R.id.btn_search);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setOnClickListener(searchListener);
	}

	/**
	 * 返回搜索按钮
	 */
	public ImageButton getSearchButton() {
		ImageButton btnSearch = (ImageButton) context
				.findViewById(R.id.btn_search);
		return btnSearch;
	}

	/**
	 * 返回 筛选按钮
	 */
	public ImageButton getFilterButton() {
		ImageButton btnFilter = (ImageButton) context
				.findViewById(R.id.btn_filter);
		return btnFilter;
	}

	public void showHelpTitleBar() {
		resetTitleControls();
		getTitleView().setText("帮助");
	}

	/**
	 * The return button added here finishes the hosting activity.
	 */
	public void showDetailTitleBar(final String searchStr) {
		resetTitleControls();
		final TextView titleTextView = getTitleView();
		titleTextView.setText(searchStr);
		showBtnReturn();
	}

	/**
	 * 只有文字显示，如：帮助等
	 * 
	 * @param titleString
	 */
	public void showCommonTextTitleBar(final String titleString) {
		resetTitleControls();
		final TextView titleTextView = getTitleView();
		titleTextView.setText(titleString);
		showBtnReturn();
	}

	/**
	 * 显示带搜索、筛选和返回按钮的titlebar
	 * 
	 * @param titleString
	 * @param filterListener
	 * @param searchListener
	 */
	public void showGoodsListTitleBar(final String titleString,
			OnClickListener filterListener, OnClickListener searchListener) {
		resetTitleControls();
		final TextView titleTextView = getTitleView();
		titleTextView.setText(titleString);
		// Both the container layouts and the buttons inside them are made visible. Each listener
		// replaces any one set before.
		getSearchLayout().setVisibility(View.VISIBLE);
		getFilterLayout().setVisibility(View.VISIBLE);
		ImageButton btnSearch = (ImageButton) context
				.findViewById(R.id.btn_search);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setOnClickListener(searchListener);
		ImageButton btnFilter = (ImageButton) context
				.findViewById(R.id.btn_filter);
		btnFilter.setVisibility(View.VISIBLE);
		btnFilter.setOnClickListener(filterListener);

		showBtnReturn();
	}

	public View getFilterLayout() {
		return findViewById(R.id.layout_title_filter2);
	}

	public View getSearchLayout() {
		return findViewById(R.id.layout_title_search2);
	}

	public View getAddLayout() {
		return findViewById(R.id.layout_title_addmessage);
	}

	/**
	 * 显示二层分类
	 * 
	 * @param titleString
	 */
	public void showCategoryTwoTitleBar(final String titleString) {
		this.resetTitleControls();
		final TextView titleTextView = getTitleView();
		titleTextView.setText(titleString);
		showBtnReturn();
	}

	/**
	 * Every call also makes the title visible again.
	 */
	private TextView getTitleView() {
		TextView titleTextView = (TextView) context.findViewById(R.id.title_textview);
		titleTextView.setVisibility(View.VISIBLE);
		return titleTextView;
	}

	/**
	 * 显示我的快乐购主页面的TitleBar
	 * 
	 * @param logOffListener
	 */
	public void showMyZalvidorTitleBar(OnClickListener logOffListener) {
		// The log-off button is looked up inside this bar rather than the whole window.
		showCommonTextTitleBar("我的快乐购");
		View view = findViewById(R.id.btn_log_off);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(logOffListener);
	}

	/**
	 * 重置所有的titleBar右边的按钮 为Unvisible
	 */
	public void resetTitleControls() {
		// INVISIBLE keeps the buttons' space in the layout, unlike GONE. Fields that were never
		// set are skipped.
		if (btnShoppingCartEdit != null) {
			btnShoppingCartEdit.setVisibility(View.INVISIBLE);
		}
		if (btnSelect != null) {
			btnSelect.setVisibility(View.INVISIBLE);
		}
	}

	private void showBtnReturn() {
		Button btnReturn = (Button) context.findViewById(R.id.btn_return);
		// If no return button exists, nothing happens. Only the click listener is set here; the
		// button's visibility is left unchanged.
		if (btnReturn != null) {
			btnReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
	}

	// 用于消息添加
	public void showBtnAddMessage() {
		// This uses the same layout and button ids as showBtnAddAddress, so whichever runs last
		// owns the click listener.
		LinearLayout layout = (LinearLayout) context
				.findViewById(R.id.layout_title_addmessage);
		layout.setVisibility(View.VISIBLE);
		Button btn_filter_addmessage = (Button) context
				.findViewById(R.id.btn_filter_addmessage);
		btn_filter_addmessage.setVisibility(View.VISIBLE);
		btn_filter_addmessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MessageAddtionActivity.class);
				context.startActivity(intent);
			}
		});
	}
	
	// 我的活动记录
		public void showBtnMore(final int requestCode) {
			Button btnMore = (Button) context
					.findViewById(R.id.btn_filter_more_activity);
			LinearLayout layout = (LinearLayout) context
					.findViewById(R.id.layout_title_more_activity);
			layout.setVisibility(View.VISIBLE);
			btnMore.setVisibility(View.VISIBLE);
			btnMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ActiveHistory.class);
					// SINGLE_TOP together with CLEAR_TOP reuses an ActiveHistory already in the
					// task: activities above it are cleared and it gets the intent instead of a
					// new instance. Its result returns to this activity under requestCode.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivityForResult(intent, requestCode);
				}
			});
		}

	public void showBtnAddAddress(String text) {
		LinearLayout layout = (LinearLayout) context
				.findViewById(R.id.layout_title_addmessage);
		layout.setVisibility(View.VISIBLE);
		Button btn_filter_addmessage = (Button) context
				.findViewById(R.id.btn_filter_addmessage);
		btn_filter_addmessage.setVisibility(View.VISIBLE);
		btn_filter_addmessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddressAddActivity.class);
				// The extra value 1 and request code 1 are fixed, so the hosting activity sees the
				// result in onActivityResult with request code 1.
				intent.putExtra(AddressListActivity.intentTag, 1);
				context.startActivityForResult(intent, 1);
			}
		});
	}
}
