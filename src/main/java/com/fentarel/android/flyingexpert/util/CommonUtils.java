package com.fentarel.android.flyingexpert.util;

import android.os.SystemClock;

public class CommonUtils {

	private static long lastClickTime;

	/**
	 * True when called again within 500 ms of the previous call (a double tap to ignore).
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		long interval = time - lastClickTime;
		lastClickTime = time;
		return interval >= 0 && interval < 500;
	}
}
