package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;

/**
 * Burst counts: photos per second, as SetPhotoModeBurstRequest sends them.
 */
public class PhotoBurstAdapter extends SettingsOptionAdapter {

	public PhotoBurstAdapter(Context context) {
		super(context);
		addItems("1s/3P", "1s/5P", "1s/7P");
	}
}
