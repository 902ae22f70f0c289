package com.zalvidor.widget.support;

/**
 * Our own small utility class to provide any math functionality that we need in our views.
 */
class MathUtils {

	/**
	 * Assumes low <= high; if low > high, low is returned whenever amount < low, otherwise high.
	 */
	static int constrain(int amount, int low, int high) {
		return (amount < low) ? low : (amount > high ? high : amount);
	}

	static float constrain(float amount, float low, float high) {
		return (amount < low) ? low : (amount > high ? high : amount);
	}

}
