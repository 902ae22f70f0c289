/*
 * Hosts the CMB payment page in a CMBWebFragment and disables the back key. On the home button it
 * reports a finished payment by sending a completion intent with RESULT_OK to the component stored
 * in CMBDelegate.componentName.
 */
package com.zalvidor.activity.order;

import android.content.Intent;
import android.view.MenuItem;

import com.zalvidor.activity.WebActivity;
import com.zalvidor.component.fragment.WebViewFragment;

public class CMBWebActivity extends WebActivity {

	private CMBWebFragment cmbWebFragment;
	@Override
	protected WebViewFragment onCreateFragment() {
        cmbWebFragment = new CMBWebFragment();
        return cmbWebFragment;
    }
	
	/**
	 * Left empty, so the back key does not leave the payment page.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Taken only when the fragment's last navigation was the success return address.
			// Otherwise the home press falls through to the default handling.
			if(cmbWebFragment.getCmbPaySuccess()) {
				Intent broadcastIntent = new Intent(
						"com.zalvidor.ACTION.PAYMENT_COMPLETION");
				broadcastIntent.setComponent(CMBDelegate.componentName);
				broadcastIntent.putExtra("com.zalvidor.EXTRA.RESULT",
						RESULT_OK);
				finish();
				startActivity(broadcastIntent);
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}
}
