/*
 * Both entry points call start with the context, a fixed conversion code and a null flag, and
 * differ only in the code passed.
 */
package com.zalvidor.component.ad;

import android.content.Context;

public class AdService {
	@SuppressWarnings("unused")
	private static final String TAG = AdService.class.getSimpleName();
	
	public static void startOnFirstRun(Context context) {
		start(context, "3340", null);
	}

	public static void startOnRegister(Context context) {
		start(context, "3341", null);
	}

	public static void start(Context context, String conversionType, String flag) {
	}
}
