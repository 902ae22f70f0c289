package com.zalvidor.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSettingsCompat {

	private static final String TAG = "WebSettingsCompat";
	
	/**
	 * <p>获取<strong>默认<strong>的 UserAgent
	 * <p> Like {@code Mozilla/5.0 (Linux; U; Android 4.3; en_US; SCH-N719 Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 ;gioneeMobile/1.0}
	 */
	@SuppressWarnings("deprecation")
	public static String getUserAgentString(final Context context) {
		// From Jelly Bean MR1 the default agent can be read without creating a WebView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return WebSettings.getDefaultUserAgent(context);
		} else {
			// Older versions have to build a WebView to read it, which is costly and must be done
			// on the UI thread.
			return new WebView(context).getSettings().getUserAgentString();
		}
	}
	
	/**
	 * <p>获取<strong>简单的<strong>的 UserAgent
	 * <p> Like {@code Dalvik/1.6.0 (Linux; U; Android 4.3; SCH-N719 Build/JSS15J)}
	 */
	public static String getSimpleUserAgentString(final Context context) {
		// This is the platform's own HTTP agent, not the browser's.
		return System.getProperty("http.agent");
	}
}
