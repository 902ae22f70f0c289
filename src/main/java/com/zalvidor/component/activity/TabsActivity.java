/*
 * Builds a screen of fragment tabs on a FragmentTabHost whose tab strip sits at the bottom or the
 * top. setTabGravity picks one of two content layouts and binds the tab host found in it. The
 * addTab variants build an indicator view through buildTabSpec and register a fragment class and
 * its arguments with that host. onCreate sets bottom gravity, so the host is ready before any
 * subclass adds tabs.
 */
package com.zalvidor.component.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvidor.component.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TabsActivity extends BaseActivity implements TabHost.OnTabChangeListener {

	private static final String TAG = "TabsActivity";

	private FragmentTabHost mTabHost;

	@IntDef({Gravity.BOTTOM, Gravity.TOP})
	@Retention(RetentionPolicy.SOURCE)
	public @interface TabGravity {
	}
	/**
	 * Only Gravity.BOTTOM selects the "_b" layouts; any other value, TOP included, falls through
	 * to the plain content layout and tab item.
	 */
	private @TabGravity int mTabGravity = Gravity.BOTTOM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTabGravity(Gravity.BOTTOM); // default gravity is bottom
	}

	/**
	 * Replaces the whole content view and looks up the tab host again, so tabs added before this
	 * call stay on the discarded host; switch gravity before calling addTab.
	 */
	public void setTabGravity(int gravity) {
		mTabGravity = gravity;
		setContentView(isBottomGravity() ? R.layout.fragment_tabs_content_b :
				R.layout.fragment_tabs_content);
		initTabHost();
	}

	protected boolean isBottomGravity() {
		return mTabGravity == Gravity.BOTTOM;
	}

	private void initTabHost() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// TabManager takes care of switching between fragments as tabs are selected
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setOnTabChangedListener(this);
	}

	protected void addTab(@StringRes int labelResId, Class<?> clazz, Bundle args) {
		// Passes 0 as the icon id, so the indicator is built without a real drawable resource.
		addTab(0, labelResId, clazz, args);
	}

	protected void addTab(@DrawableRes int iconResId, @StringRes int labelResId, Class<?> clazz,
						  Bundle args) {
		// The fragment class name doubles as the tab tag, so adding the same class twice gives two
		// tabs with one tag.
		TabHost.TabSpec tabSpec = buildTabSpec(
				clazz.getName(), iconResId, labelResId
		);
		mTabHost.addTab(tabSpec, clazz, args);
	}

	protected void addTab(TabHost.TabSpec tabSpec, Class<?> clazz, Bundle args) {
		mTabHost.addTab(tabSpec, clazz, args);
	}

	protected TabHost.TabSpec buildTabSpec(String tag, @DrawableRes int iconResId,
										   @StringRes int labelResId) {
		// The indicator layout follows the same gravity test as the content layout, so it matches
		// whichever layout setTabGravity installed.
		int tabItemLayoutResId = isBottomGravity() ? R.layout.tab_item_b : R.layout.tab_item;
		// Use a custom view
		View tabIndicatorView = getLayoutInflater().inflate(
				tabItemLayoutResId, mTabHost.getTabWidget(), false
		);
		ImageView iconView = (ImageView) tabIndicatorView.findViewById(android.R.id.icon);
		iconView.setImageResource(iconResId);
		TextView titleView = (TextView) tabIndicatorView.findViewById(android.R.id.title);
		titleView.setText(labelResId);

		// The tag given here is the tabId later passed to onTabChanged.
		return mTabHost.newTabSpec(tag).setIndicator(tabIndicatorView);
	}

	/**
	 * Empty here; an override receives the tag of the newly selected tab, which is the fragment
	 * class name for tabs built by the icon-and-label addTab.
	 */
	@Override
	public void onTabChanged(String tabId) {
	}

	public FragmentTabHost getTabHost() {
		return mTabHost;
	}

}
