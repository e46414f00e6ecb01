/*
 * Formats doubles as text with exactly two decimal places.
 */
package com.fentarel.android.flyingexpert.util;

import java.text.DecimalFormat;

public class MathUtil {

	/** Two decimals, e.g. 12.5 gives "12.50". */
	public static String getDecimalFormat2(double value) {
		// The default locale's symbols are used, so the separator may be a comma, and rounding is
		// half-even.
		return new DecimalFormat("0.00").format(value);
	}
}
