/*
 * Builds one Father and then one Son, in that order, and keeps neither.
 */
package com.zalvidor.utils.ui;

public class Test {
	public static void main(String[] args) {
		new Father();
		new Son();
	}
	
	
}
