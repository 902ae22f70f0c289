/*
 * Web fragment for the CMB payment page. It watches each navigation and records whether the latest
 * one reached the payment return address with a success marker; CMBWebActivity reads this through
 * getCmbPaySuccess.
 */
package com.zalvidor.activity.order;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.zalvidor.activity.WebFragment;

public class CMBWebFragment extends WebFragment {

	private static final String SCHEME_CMB_PAY = "cmbnetpay";
	private boolean cmbPaySuccess;
	
    @Override
    public boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        return super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every URL outside the cmbnetpay scheme clears the flag first, so only the most recent
        // navigation decides it. The flag is set only when the URL starts with the return address
        // and contains Succeed=Y.
        boolean retn = true;
        Uri uri = Uri.parse(url);
        if (SCHEME_CMB_PAY.equals(uri.getScheme())) {
        	// URLs with the CMB pay scheme are consumed and not loaded
        } else {
        	cmbPaySuccess = false;
        	if(url != null && url.startsWith("http://payment.example/shop/api/payment/cmbchina/return_url.php") && url.contains("Succeed=Y")) {
        		cmbPaySuccess = true;
        	}
            retn = super.shouldOverrideUrlLoading(view, url);
        }
        return retn;
    }
    
	public boolean getCmbPaySuccess() {
		return cmbPaySuccess;
	}
}
