/*
 * Converts dp values to whole pixels by the display density.
 */
package com.fentarel.android.flyingexpert.util;

import android.content.Context;

public class DensityUtil {

	/** dp to px, rounded. */
	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds halves up: 3 dp at density 1.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
