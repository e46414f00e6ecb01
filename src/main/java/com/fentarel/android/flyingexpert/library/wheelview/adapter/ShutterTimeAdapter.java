package com.fentarel.android.flyingexpert.library.wheelview.adapter;

import android.content.Context;

/**
 * Shutter time Adapter. shutterTimes is the list the newest adapter shows: callers read the
 * wheel's value as shutterTimes[position], so building an adapter with other items makes them the
 * list.
 */
public final class ShutterTimeAdapter extends ArrayWheelAdapter<String> {

	private static final String[] ALL = { "4", "3", "2", "1", "1/30", "1/60", "1/125", "1/250", "1/500", "1/1000", "1/2000", "1/4000", "1/8000" };

	public static String[] shutterTimes = ALL;

	public ShutterTimeAdapter(Context context) {
		this(context, ALL);
	}

	public ShutterTimeAdapter(Context context, String[] items) {
		super(context, items);
		shutterTimes = items;
	}

	/**
	 * Index of value in shutterTimes; an unknown value gives 0.
	 */
	public int getPostionByValue(String value) {
		return indexOf(shutterTimes, value);
	}
}
