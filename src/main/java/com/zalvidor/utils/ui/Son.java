package com.zalvidor.utils.ui;

/**
 * Prints "Son" after Father's constructor has run.
 */
class Son extends Father {
	/**
	 * The implicit super() call runs before this print.
	 */
	public Son() {
		System.out.println("Son");
	}
}
