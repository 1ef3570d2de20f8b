/*
 * Null-tolerant string helpers: null counts as empty, so defaultIfEmpty returns the fallback for
 * null and for zero-length input.
 */
package com.solvono.utils.text;

public class StringUtils {
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	public static String defaultIfEmpty(String str, String defaultStr) {
		return isEmpty(str) ? defaultStr : str;
	}
}
