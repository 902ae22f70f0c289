/*
 * Full-screen host that creates a ShoppingCartFragment as its single fragment and shows the
 * home-as-up indicator after the base setup.
 */
package com.zalvidor.activity.shopping;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalvidor.component.activity.SingleFragmentActivity;

public class ShoppingCartActivity extends SingleFragmentActivity {

    private static final String TAG = ShoppingCartActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the base activity's setup is already done.
        applyHomeAsUpIndicator();
    }

    @Override
	protected Fragment createFragment() {
		return new ShoppingCartFragment();
	}

}
