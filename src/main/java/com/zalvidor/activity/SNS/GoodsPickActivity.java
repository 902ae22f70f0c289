/*
 * Supplies a new GoodsPickFragment as the single fragment this activity hosts, and calls
 * applyHomeAsUpIndicator once base creation has run. The picked item comes back through the result
 * that the fragment sets.
 */
package com.zalvidor.activity.SNS;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvidor.component.activity.SingleFragmentActivity;

/** 选取商品 */
public class GoodsPickActivity extends SingleFragmentActivity {

	@SuppressWarnings("unused")
	private static final String TAG = "GoodsPickActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applyHomeAsUpIndicator();
	}

	@Override
	protected Fragment createFragment() {
		return new GoodsPickFragment();
	}

}
