package com.fentarel.android.flyingexpert.library.wheelview.adapter;

import android.content.Context;

/**
 * ISO Adapter
 */
public final class ISOAdapter extends ArrayWheelAdapter<String> {

	public static String[] iso = { "100", "200", "400", "800", "1600", "3200" };

	public ISOAdapter(Context context) {
		super(context, iso);
	}

	/**
	 * Index of value in iso; an unknown value gives 0.
	 */
	public int getPostionByValue(String value) {
		return indexOf(iso, value);
	}
}
