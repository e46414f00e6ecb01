/*
 * Holds process-wide mutable state, a Bitmap and an edit flag, next to two fixed request codes.
 */
package com.fentarel.android.cgo3p.api.common;

import android.graphics.Bitmap;

public class CameraSdkConstants {

	public static Bitmap bitmap;
	public static final int RequestCode_Sticker = 10000;
	public static final int RequestCode_Croper = 10001;
	public static boolean isEdit = false;
}
