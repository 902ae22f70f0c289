/*
 * Each until call replaces any countdown already running for that view and runs its first tick at
 * once. Later ticks repost themselves through the main-thread handler, and cancel stops all of
 * them.
 */
package com.zalvidor.util.countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Counts views down to an end time on the {@link #elapsedRealtime()} clock, ticking on the main
 * thread; one countdown per view.
 */
public class CountDownTask {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<View, Runnable> mTimers = new WeakHashMap<View, Runnable>();

	public static CountDownTask create() {
		return new CountDownTask();
	}

	public static long elapsedRealtime() {
		return SystemClock.elapsedRealtime();
	}

	public void until(final View view, final long endTime, final long interval,
			final CountDownTimers.OnCountDownListener listener) {
		// Removing the old runnable first means one view never has two overlapping countdowns.
		Runnable old = mTimers.remove(view);
		if (old != null) {
			mHandler.removeCallbacks(old);
		}

		Runnable tick = new Runnable() {
			@Override
			public void run() {
				long remaining = endTime - elapsedRealtime();
				LogUtils.d("remaining " + remaining);
				if (remaining <= 0) {
					mTimers.remove(view);
					listener.onFinish(view);
				} else {
					listener.onTick(view, remaining);
					// The delay is capped by the time left, so with interval 1000 and 300 ms
					// remaining the next tick lands at the end instead of 700 ms late.
					mHandler.postDelayed(this, Math.min(interval, remaining));
				}
			}
		};
		mTimers.put(view, tick);
		tick.run();
	}

	public void cancel() {
		for (Runnable r : mTimers.values()) {
			mHandler.removeCallbacks(r);
		}
		mTimers.clear();
	}
}
