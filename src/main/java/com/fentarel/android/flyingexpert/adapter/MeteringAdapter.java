package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;

import com.fentarel.android.flyingexpert.R;

/**
 * Metering modes; the row values are the labels SetMeteringModeRequest maps to 0 spot, 1 center,
 * 2 average.
 */
public class MeteringAdapter extends SettingsOptionAdapter {

	public MeteringAdapter(Context context) {
		super(context);
		addItems(R.string.setting_metering_spot, R.string.setting_metering_center, R.string.setting_metering_average);
	}
}
