/*
 * Pair of public strings, num and pwd, with no behavior.
 */
package com.zalvidor.entity;

public class Greetingcards {

	public String num; // number
	public String pwd; // password
}
