package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;

/**
 * Photo formats, as the camera names them (SET_PHOTO_FORMAT sends the value).
 */
public class PhotoAdapter extends SettingsOptionAdapter {

	public PhotoAdapter(Context context) {
		super(context);
		addItems("jpg", "dng", "jpg+dng");
	}
}
