/*
 * Reads the display's width and height in pixels from the resources of the given Context, with no
 * caching.
 */
package com.fentarel.android.flyingexpert.util;

import android.content.Context;

public class ScreenUtils {

	/** 屏幕宽度(px) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(px) */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
