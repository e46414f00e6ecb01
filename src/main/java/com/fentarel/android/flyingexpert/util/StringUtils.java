/*
 * Tests whether a string is null or has zero characters.
 */
package com.fentarel.android.flyingexpert.util;

public class StringUtils {

	/** null or "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
