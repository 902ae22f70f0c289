/*
 * Builds a dial intent that opens the phone dialer with the number already filled in. Because it
 * uses ACTION_DIAL, the user still has to press call; hotline builds that intent and starts it at
 * once.
 */
package com.zalvidor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SpeedDialUtils {

	private static final String TAG = "ContactUsUtils";
	
	/**
	 * 获取拨号，但仍需要 {@link Context#startActivity} 触发！
	 * <pre>
	 * Intent intent = SpeedDialUtils.hotlineIntent(this, number);
	 * startActivity(intent);
	 * </pre>
	 */
	public static Intent hotlineIntent(final Context context, final String number) {
		/* 客服热线拨叫 */
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        return intent;
	}
	
	/*
	 * 客服热线拨叫（直接从这里拨叫）
	 */
	public static void hotline(final Context context, final String number) {
		Intent intent = hotlineIntent(context, number);
		// NEW_TASK lets the intent start from a context that is not an Activity, such as the
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
