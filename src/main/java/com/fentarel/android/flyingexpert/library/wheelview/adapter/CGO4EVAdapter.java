/*
 * Presents a fixed, ascending list of 31 value strings, in steps of one third from "-5" to "5", as
 * wheel items. It also turns a chosen string back into its wheel position, so a stored value can
 * reselect its item.
 */
package com.fentarel.android.flyingexpert.library.wheelview.adapter;

import android.content.Context;

/**
 * CGO4 EV Adapter
 */
public final class CGO4EVAdapter extends ArrayWheelAdapter<String> {

	/**
	 * Position i holds the value -5 + i/3, so "0" sits at 15 and "4/3" at 19. getPostionByValue
	 * hard-codes these same positions, so any edit to this order must be made there too.
	 */
	public static final String[] ev = { "-5", "-14/3", "-13/3", "-4", "-11/3", "-10/3", "-3", "-8/3", "-7/3", "-2", "-5/3", "-4/3", "-1", "-2/3", "-1/3", "0", "1/3", "2/3", "1", "4/3", "5/3", "2", "7/3", "8/3", "3", "10/3",
			"11/3", "4", "13/3", "14/3", "5" };

	/**
	 * Constructor
	 */
	public CGO4EVAdapter(Context context) {
		this(context, ev);
	}

	/**
	 * Constructor
	 */
	public CGO4EVAdapter(Context context, String[] items) {
		super(context, items);
	}

	/**
	 * Matches the exact string, not its numeric value: "1/3" gives 16, but "0.33" or "+1" match
	 * nothing. A null value throws, because equals is called on it.
	 */
	public int getPostionByValue(String value) {
		int index = 0;
		if (value.equals("-5")) {
			index = 0;
		} else if (value.equals("-14/3")) {
			index = 1;
		} else if (value.equals("-13/3")) {
			index = 2;
		} else if (value.equals("-4")) {
			index = 3;
		} else if (value.equals("-11/3")) {
			index = 4;
		} else if (value.equals("-10/3")) {
			index = 5;
		} else if (value.equals("-3")) {
			index = 6;
		} else if (value.equals("-8/3")) {
			index = 7;
		} else if (value.equals("-7/3")) {
			index = 8;
		} else if (value.equals("-2")) {
			index = 9;
		} else if (value.equals("-5/3")) {
			index = 10;
		} else if (value.equals("-4/3")) {
			index = 11;
		} else if (value.equals("-1")) {
			index = 12;
		} else if (value.equals("-2/3")) {
			index = 13;
		} else if (value.equals("-1/3")) {
			index = 14;
		} else if (value.equals("0")) {
			index = 15;
		} else if (value.equals("1/3")) {
			index = 16;
		} else if (value.equals("2/3")) {
			index = 17;
		} else if (value.equals("1")) {
			index = 18;
		} else if (value.equals("4/3")) {
			index = 19;
		} else if (value.equals("5/3")) {
			index = 20;
		} else if (value.equals("2")) {
			index = 21;
		} else if (value.equals("7/3")) {
			index = 22;
		} else if (value.equals("8/3")) {
			index = 23;
		} else if (value.equals("3")) {
			index = 24;
		} else if (value.equals("10/3")) {
			index = 25;
		} else if (value.equals("11/3")) {
			index = 26;
		} else if (value.equals("4")) {
			index = 27;
		} else if (value.equals("13/3")) {
			index = 28;
		} else if (value.equals("14/3")) {
			index = 29;
		} else if (value.equals("5")) {
			index = 30;
		} else {
			// Any unmatched string falls back to 0, the same index as "-5", so a miss cannot be
			// told apart from a real "-5".
			index = 0;
		}
		return index;
	}
}
