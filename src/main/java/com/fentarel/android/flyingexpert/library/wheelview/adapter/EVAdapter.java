package com.fentarel.android.flyingexpert.library.wheelview.adapter;

import android.content.Context;

/**
 * EV Adapter: the exposure values the camera takes, in its own form ("0.0").
 */
public final class EVAdapter extends ArrayWheelAdapter<String> {

	public static String[] ev = { "-2.0", "-1.5", "-1.0", "-0.5", "0.0", "0.5", "1.0", "1.5", "2.0" };

	public EVAdapter(Context context) {
		super(context, ev);
	}

	/**
	 * Index of value in ev; an unknown value gives 0.
	 */
	public int getPostionByValue(String value) {
		return indexOf(ev, value);
	}
}
