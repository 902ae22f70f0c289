/*
 * Hosts OrderConfirmFragment in the container and forwards the submit button and the loading tip's
 * reload button to it. The container stays invisible until loadDataFinish is called; loadDataError
 * hides it again and switches the tip to its failed state, and setHintView shows or hides the hint
 * line.
 */
package com.zalvidor.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.widget.LoadingTip;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout containerView;

	private TextView submitOrderView;

	private Fragment fragment;

	private LoadingTip loadingTip;

	private Button reloadView;

	private TextView hintView;

	protected TextView payPriceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		applyHomeAsUpIndicator();
		setTitle(getString(R.string.confirm_order));
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LaunchTraceService.executeTrace(getBaseContext(), "OrderConfirm");
	}

	private void init() {
		addFragment();
		loadingTip = (LoadingTip) findViewById(R.id.loading_tip);
		reloadView = (Button) loadingTip.findViewById(R.id.reload_when_error);
		reloadView.setOnClickListener(this);
		hintView = (TextView) findViewById(R.id.order_confirm_hint);
		payPriceView = (TextView) findViewById(R.id.pay_price);
		submitOrderView = (TextView) findViewById(R.id.confirm_order);
		submitOrderView.setOnClickListener(this);
		containerView = (FrameLayout) findViewById(R.id.container);
		// INVISIBLE hides the container while keeping its space in the layout until loadDataFinish
		// shows it.
		containerView.setVisibility(View.INVISIBLE);
	}

	private void addFragment() {
		FragmentManager fm = getSupportFragmentManager();
		// After the activity is recreated the FragmentManager already holds the fragment in
		// R.id.container, so reusing it avoids adding a second copy.
		fragment = fm.findFragmentById(R.id.container);
		if (fragment == null) {
			fragment = OrderConfirmFragment.newInstance();
			fm.beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Both buttons act through the hosted fragment, which must be an OrderConfirmFragment for
		// these casts to succeed.
		switch (v.getId()) {
			case R.id.confirm_order:
				((OrderConfirmFragment) fragment).submitOrder();
				break;
			case R.id.reload_when_error:
				((OrderConfirmFragment) fragment).getDefaultAddress();
				break;
			default:
				break;
		}
	}

	public void loadDataFinish() {
		containerView.setVisibility(View.VISIBLE);
		// STATE_EMPTY is used on success and STATE_FAILED on error; the container's visibility
		// is set to match.
		loadingTip.setLoadingState(LoadingTip.STATE_EMPTY);
	}

	public void loadDataError() {
		containerView.setVisibility(View.INVISIBLE);
		loadingTip.setLoadingState(LoadingTip.STATE_FAILED);
	}

	public void setHintView(String hintStr) {
		if (hintView != null) {
			if (TextUtils.isEmpty(hintStr)) {
				// INVISIBLE hides the hint but keeps its space in the layout; the old text is also
				// cleared.
				hintView.setVisibility(View.INVISIBLE);
				hintView.setText("");
			} else {
				// The hint is shown only when there is text to display.
				hintView.setVisibility(View.VISIBLE);
				hintView.setText(hintStr);
			}
		}
	}
}
