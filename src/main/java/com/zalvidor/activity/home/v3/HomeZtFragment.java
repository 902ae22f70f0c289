/*
 * Shows topic banners as a looping ViewPager with a per-second countdown on each page. getZtList
 * starts or restarts the loader; on a non-empty result the callback pads the list with a copy of
 * the last item in front and a copy of the first item at the end, builds one page view per item,
 * and starts the countdown once. The page-change listener scales the pages while swiping and jumps
 * from a padding page to the real page it copies, which makes the pager appear endless.
 * timeRunnable and the views share appZtList by index, so both must come from the same list.
 * onDestroy stops the countdown.
 */
package com.zalvidor.activity.home.v3;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.component.loader.SimpleLoaderCallbacks;
import com.zalvidor.component.util.UIHandler;
import com.zalvidor.loader.home.ZtLoader;
import com.zalvidor.model.home.ZT;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.WrapViewPager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题页
 */
public class HomeZtFragment extends HomeBaseFragment {

	private static final int LOADER_ZT = 5;
	private LoaderManager.LoaderCallbacks ztLCB;

	private View contentView;
	private WrapViewPager ztViewPager;
	/**
	 * Page views in the same order as appZtList, including the two padding pages; the adapter and
	 * the countdown both index into it.
	 */
	private List<View> ztViews;
	private List<ZT.AppZts.AppZt> appZtList;
	/**
	 * Keeps the countdown loop from being started twice when the data is reloaded.
	 */
	private boolean isTimeStart;
	private InnerHandler innerHandler;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_zt, container, false);
		init();
		return contentView;
	}

	private void init() {
		innerHandler = new InnerHandler(this);
		ztViews = new ArrayList<>();
		ztViewPager = (WrapViewPager) contentView.findViewById(R.id.zt_view);
		ztViewPager.setAdapter(ztAdapter);
		// Pages two away on each side stay built, so the pager keeps that many neighbours in
		// memory during a swipe.
		ztViewPager.setOffscreenPageLimit(2);
		ztViewPager.addOnPageChangeListener(ztPageChangeListener);
		ztViewPager.setPageMargin(20);
		// Touches anywhere on the root view are forwarded to the pager, so swiping outside the
		// pager's own bounds still moves the pages.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				NBSEventTrace.onTouchEvent(view, motionEvent);
				return ztViewPager.dispatchTouchEvent(motionEvent);
			}
		});
		getZtList();
	}

	protected void refresh() {
		getZtList();
	}

	private void getZtList() {
		ensureZtloaderCallBack();
		// First call creates the loader; later calls restart it so refresh loads new data.
		if (getLoaderManager().getLoader(LOADER_ZT) == null) {
			getLoaderManager().initLoader(LOADER_ZT, null, ztLCB);
		} else {
			getLoaderManager().restartLoader(LOADER_ZT, null, ztLCB);
		}
	}

	private void ensureZtloaderCallBack() {
		if (ztLCB == null) {
			ztLCB = new SimpleLoaderCallbacks<LoadResult<ZT>>() {
				@Override
				public Loader onCreateLoader(int id, Bundle args) {
					return new ZtLoader(getActivity());
				}

				@Override
				public void onLoadFinished(Loader<LoadResult<ZT>> loader, LoadResult<ZT> data) {
					if (verifyLoadResult(LOADER_ZT, data) && data != null && data.data != null
							&& data.data.AppZts != null && data.data.AppZts.AppZt != null) {
						appZtList = data.data.AppZts.AppZt;
						if (appZtList.size() > 0) {
							// With items [A, B, C], appending a copy of A gives [A, B, C, A'] and
							// then inserting a copy of the item at size - 2 (C) at the front gives
							// [C', A, B, C, A'].
							appZtList.add(appZtList.get(0).clone());
							appZtList.add(0, appZtList.get(appZtList.size() - 2).clone());
							updateZtUI(appZtList);
							if (!isTimeStart) {
								isTimeStart = true;
								// Runs the first tick right away; each tick then posts itself
								// again a second later.
								timeRunnable.run();
							}
						}
					}
				}
			};
		}
	}

	private void updateZtUI(final List<ZT.AppZts.AppZt> appZts) {
		ztViews.clear();
		for (ZT.AppZts.AppZt appZt : appZts) {
			addOneZt(appZt);
		}
		ztViewPager.setAdapter(ztAdapter);
		// Index 1 is the first real item, because index 0 is the padding copy of the last one.
		ztViewPager.setCurrentItem(1, false);
		ztViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				// While a finger is down or moving on the pager, the listener is told to turn
				// refresh off, and it is turned back on for any other action such as up or cancel.
				// Returning false lets the pager still handle the touch.
				if (onLoadingListener == null) {
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					onLoadingListener.onEnableRefresh(false);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					onLoadingListener.onEnableRefresh(false);
				} else {
					onLoadingListener.onEnableRefresh(true);
				}
				return false;
			}
		});
	}

	private void addOneZt(final ZT.AppZts.AppZt appZt) {
		View ztItemView = LayoutInflater.from(getActivity()).inflate(R.layout.mp_zt_item, ztViewPager, false);
		TextView timeView = (TextView) ztItemView.findViewById(R.id.zt_item_time);
		RelativeLayout finishShadow = (RelativeLayout) ztItemView.findViewById(R.id.finish_shadow);

		// INVISIBLE rather than GONE, so the page layout keeps the same size whether the time is
		// shown or not.
		if (appZt.leftTimeDisplayed) {
			timeView.setVisibility(View.VISIBLE);
		} else {
			timeView.setVisibility(View.INVISIBLE);
		}

		// timeStamp is in milliseconds; a negative value means the topic has ended, so the text
		// shows zero time and the finish shadow covers the page.
		if (appZt.timeStamp >= 0) {
			timeView.setText(getString(R.string.just_left) + " " + getDuration(appZt.timeStamp / 1000));
			finishShadow.setVisibility(View.INVISIBLE);
		} else {
			timeView.setText(getString(R.string.just_left) + " " + "00:00:00");
			finishShadow.setVisibility(View.VISIBLE);
		}
		ImageView imageView = (ImageView) ztItemView.findViewById(R.id.zt_item_pic);

		// The tag carries the item into the click handler.
		imageView.setTag(appZt);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ZT.AppZts.AppZt appZt = (ZT.AppZts.AppZt) v.getTag();
				String link = appZt.url;

				// 专题标签点击后如果时间不大于0，则点击事件无效
				if (appZt.timeStamp > 0 && !TextUtils.isEmpty(link)) {
					// Turns the HTML-escaped ampersand back into a plain query separator before
					// the URL is opened.
					if (link.contains("&amp;")) {
						link = link.replace("&amp;", "&");
					}
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("com.zalvidor.EXTRA.URL", link);
					intent.putExtra("com.zalvidor.EXTRA.TITLE", appZt.name);
					startActivity(intent);
				}
			}
		});
		ImageUtils.display(appZt.pic, imageView, ImageUtils.DISPLAY_OPTIONS_LANDSCAPE);
		ztViews.add(ztItemView);
	}

	/**
	 * 校验LoadResult数据是否有错
	 */
	private boolean verifyLoadResult(int taskId, LoadResult data) {
		boolean succeed = true;
		if (data.exception != null) {
			data.exception = null;
			succeed = false;
		}
		return succeed;
	}

	private PagerAdapter ztAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return ztViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Skips positions past the end, which can happen after ztViews was cleared and rebuilt
			// with fewer pages.
			if (position < ztViews.size()) {
				container.removeView(ztViews.get(position));
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(ztViews.get(position), 0);
			return ztViews.get(position);
		}
	};

	private ViewPager.OnPageChangeListener ztPageChangeListener = new ViewPager.OnPageChangeListener() {
		private int position;
		private boolean needUpdate;

		@Override
		public void onPageScrolled(int newPosition, float positionOffset, int positionOffsetPixels) {
			if (contentView != null) {
				contentView.invalidate();
			}
			// Only while a swipe is between two pages: at offset 0.3 the left page shrinks to 0.97
			// and the right page grows to 0.93, so the scales move between 0.9 and 1.
			if (positionOffset < 1 && positionOffset > 0) {
				if (newPosition < ztViews.size()) {
					View view = ztViews.get(newPosition);
					if (view != null) {
						float scaleYLeft = 1 - 0.1f * positionOffset;
						ViewHelper.setScaleY(view, scaleYLeft);
					}
				}
				if (newPosition + 1 < ztViews.size()) {
					View view = ztViews.get(newPosition + 1);
					if (view != null) {
						float scaleYRight = 0.9f + 0.1f * positionOffset;
						ViewHelper.setScaleY(view, scaleYRight);
					}
				}
			}
		}

		@Override
		public void onPageSelected(int newPosition) {
			// With pages [C', A, B, C, A'], landing on A' (index 4) maps to A at 1 and landing on
			// C' (index 0) maps to C at size - 2 = 3; needUpdate defers the actual jump until the
			// scroll stops.
			if (newPosition == ztViews.size() - 1) {
				needUpdate = true;
				newPosition = 1;
			} else if (newPosition == 0) {
				needUpdate = true;
				newPosition = ztViews.size() - 2;
			}

			for (int i = 0; i < ztViews.size(); i++) {
				View view = ztViews.get(i);
				if (view != null) {
					if (i != newPosition) {
						ViewHelper.setScaleY(view, 0.9f);
					} else {
						ViewHelper.setScaleY(view, 1f);
					}
				}
			}
			ztViewPager.updatePosition(newPosition);
			position = newPosition;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is the idle state; jumping without animation only after the swipe settles
			// keeps the switch to the real page from being visible.
			if (state == 0 && needUpdate) {
				needUpdate = false;
				ztViewPager.setCurrentItem(position, false);
			}
		}
	};

	private static class InnerHandler extends UIHandler<HomeZtFragment> {

		public InnerHandler(HomeZtFragment homeZtFragment) {
			super(homeZtFragment);
		}
	}

	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			// Each tick takes 1000 ms off every item, including the padding copies, which were
			// cloned so they can count down on their own.
			for (int i = 0; i < ztViews.size(); i++) {
				View ztItemView = ztViews.get(i);
				TextView timeView = (TextView) ztItemView.findViewById(R.id.zt_item_time);

				appZtList.get(i).timeStamp = appZtList.get(i).timeStamp - 1000;

				if (appZtList.get(i).timeStamp >= 0) {
					timeView.setText(getString(R.string.just_left) + " "
							+ getDuration(appZtList.get(i).timeStamp / 1000));

					ztItemView.findViewById(R.id.finish_shadow).setVisibility(View.INVISIBLE);
				} else {
					timeView.setText(getString(R.string.just_left) + " " + "00:00:00");
					ztItemView.findViewById(R.id.finish_shadow).setVisibility(View.VISIBLE);
				}
			}
			// Reposts itself every second until onDestroy removes the callback.
			innerHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (innerHandler != null) {
			isTimeStart = false;
			// Removing the pending tick ends the loop, and clearing the flag lets a later load
			// start it again.
			innerHandler.removeCallbacks(timeRunnable);
		}
	}

	/**
	 * 秒转化为时分秒字符串
	 */
	private String getDuration(long seconds) {
		// 3725 seconds gives 1 hour, 125 seconds remaining, 2 minutes and 3725 % 60 = 5 seconds,
		// shown as "01:02:05"; hours are not capped at 24.
		long hours = seconds / (60 * 60);
		long remainder = seconds % (60 * 60);
		long minutes = remainder / 60;
		remainder = seconds % 60;
		return addZeroPrefix(hours) + ":" + addZeroPrefix(minutes) + ":" + addZeroPrefix(remainder);
	}

	/**
	 * 给数值前面添加0
	 */
	private static String addZeroPrefix(long i) {
		// Pads only single digits, so 5 becomes "05" while 123 stays "123".
		return i < 10 ? "0" + i : "" + i;
	}
}
