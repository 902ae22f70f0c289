/*
 * Holds the listener that CountDownTask calls on each tick and at the end.
 */
package com.zalvidor.util.countdown;

import android.view.View;

public class CountDownTimers {

	public interface OnCountDownListener {
		void onTick(View view, long remainingTime);

		void onFinish(View view);
	}
}
