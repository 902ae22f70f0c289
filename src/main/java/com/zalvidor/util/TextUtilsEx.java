/*
 * Null-aware string equality: two nulls are equal, and a null never equals a non-null string.
 */
package com.zalvidor.util;

public class TextUtilsEx {

	public static boolean equals(String lhs, String rhs) {
		if (lhs == null && rhs != null) return false;
		if (lhs != null && !lhs.equals(rhs)) return false;
		return true;
	}
	
}
