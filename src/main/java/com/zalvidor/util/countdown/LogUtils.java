/*
 * Package-private logger that does nothing while DEBUG is false; otherwise it logs at error level.
 */
package com.zalvidor.util.countdown;

import android.util.Log;

class LogUtils {
	
	private static final boolean DEBUG = false;
	
	private static final String TAG = "CountDown";

	public static void d(String string) {
		if (DEBUG)
			Log.e(TAG,string);
	}
}
