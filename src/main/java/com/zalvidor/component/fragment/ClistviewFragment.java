/*
 * Shows a configurable empty-state view, with an image, text and a button, under the
 * pull-to-refresh list that ListFragment builds. Callers register a StateHelper for the no-data
 * and disabled states with preset, then call displayEmpty with a state code. That code is stored
 * in state_now, which both the rendering and the button's click handler read. onCreateView must
 * run before displayEmpty, because displayEmpty uses the inflated empty view without a null check.
 */
package com.zalvidor.component.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidor.component.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ClistviewFragment extends ListFragment {

	protected static final int STATE_REFRESH = 4353;

	protected static final int STATE_LOADMORE = 4354;
	private int state_now;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so it joins the list only on the first displayEmpty call that
		// renders a state.
		mEmptyView = inflater.inflate(R.layout.content_empty_view, null);
		mEmptyView.findViewById(R.id.empty_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The state is read at click time, so a listener attached through setClicker after
				// preset still takes effect; any other state makes the button do nothing.
				if (state_now == StateHelper.STATE_NODATA && helper_nodata != null && helper_nodata.listener != null) {
					helper_nodata.listener.onClick(v);
				} else if (state_now == StateHelper.STATE_DISABLE && helper_disable != null && helper_disable.listener != null) {
					helper_disable.listener.onClick(v);
				}
			}
		});
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private StateHelper helper_nodata, helper_disable;

	private View mEmptyView;

	public static class StateHelper {
		public static final int STATE_NODATA = 0x201;
		public static final int STATE_DISABLE = 0x202;

		public int buttonRes;
		public int imageRes;
		public int textRes;
		public View.OnClickListener listener;

		public StateHelper(int imageRes, int textRes, int buttonRes) {
			this.imageRes = imageRes;
			this.buttonRes = buttonRes;
			this.textRes = textRes;
		}

		public void setClicker(View.OnClickListener l) {
			listener = l;
		}
	}

	public void preset(StateHelper helper_nodata, StateHelper helper_disable) {
		this.helper_nodata = helper_nodata;
		this.helper_disable = helper_disable;
	}

	public void displayEmpty(int state) {
		// The state is stored even when no helper matches it; in that case the view is left as it
		// was and a button click does nothing.
		state_now = state;
		if (helper_nodata != null && state_now == StateHelper.STATE_NODATA) {
			displayEmpty(helper_nodata.imageRes, helper_nodata.textRes, helper_nodata.buttonRes);
		} else if (helper_disable != null && state_now == StateHelper.STATE_DISABLE) {
			displayEmpty(helper_disable.imageRes, helper_disable.textRes, helper_disable.buttonRes);
		}
	}

	private void displayEmpty(int config_imageRes, int config_textRes, int config_buttonRes) {
		ImageView iv_empty = ((ImageView) mEmptyView.findViewById(R.id.empty_image));
		// A resource id of zero or less hides its view, so StateHelper(image, text, 0) shows a
		// state with no button.
		if (config_imageRes > 0) {
			iv_empty.setImageResource(config_imageRes);
			iv_empty.setVisibility(View.VISIBLE);
		} else {
			iv_empty.setVisibility(View.GONE);
		}
		TextView tv_empty = ((TextView) mEmptyView.findViewById(R.id.empty_text));
		if (config_textRes > 0) {
			tv_empty.setText(config_textRes);
			tv_empty.setVisibility(View.VISIBLE);
		} else {
			tv_empty.setVisibility(View.GONE);
		}
		TextView btn_empty = ((TextView) mEmptyView.findViewById(R.id.empty_button));
		if (config_buttonRes > 0) {
			btn_empty.setText(config_buttonRes);
			btn_empty.setVisibility(View.VISIBLE);
		} else {
			btn_empty.setVisibility(View.GONE);
		}

		// Only a view with no parent is handed to setEmptyView, so repeated calls just refresh its
		// contents instead of attaching it again.
		if (mEmptyView.getParent() == null) {
			setEmptyView(mEmptyView);
		}
	}
}
