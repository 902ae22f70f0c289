/*
 * Checks phone numbers by shape alone.
 */
package com.zalvidor.util;

public class StringUtils {

	private static final String TAG = "StringUtils";
	
	/**
	 * 测试字符串是否是有效的手机号码
	 * <p> Simple:	[0-9]{11}
	 */
	public static final boolean isPhoneNumber(String str) {
		// matches must cover the whole string, so only exactly 11 ASCII digits pass; null throws.
		return str.matches("[0-9]{11}");
	}

}
