package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;

import com.fentarel.android.flyingexpert.R;

/**
 * Colour profiles. A row's position is the IQ code CGO3ColorFragment sends: 0 nature, 1
 * gorgeous, 2 raw, 3 night.
 */
public class ColorAdapter extends SettingsOptionAdapter {

	public ColorAdapter(Context context) {
		super(context);
		addItems(R.string.nature, R.string.gorgeous, R.string.raw, R.string.night);
	}
}
