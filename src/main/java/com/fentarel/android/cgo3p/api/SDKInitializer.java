/*
 * Holds one application-wide Context: initialize stores it in a static field, and the lazily
 * created singleton returns it from getContext, which gives null until initialize has run.
 */
package com.fentarel.android.cgo3p.api;

import android.content.Context;

public class SDKInitializer {

	private static SDKInitializer    instance;
	private static Context           ctx;
	
	public static SDKInitializer getInstance() {
		if (null == instance) {
			instance = new SDKInitializer();
		}
		return instance;
	}
	
	public static void initialize(Context context) {
		ctx = context;
	}
	
	private SDKInitializer() {
		
	}

	public Context getContext() {
		return ctx;
	}
	
}
