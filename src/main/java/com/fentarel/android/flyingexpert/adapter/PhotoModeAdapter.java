package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;

import com.fentarel.android.flyingexpert.R;

/**
 * Photo modes in the order CGO3PhotoFragment's click handler expects: 0 burst, 1 timelapse,
 * 2 panorama, 3 single. Burst and panorama open a page of their own.
 */
public class PhotoModeAdapter extends SettingsOptionAdapter {

	public PhotoModeAdapter(Context context) {
		super(context);
		addItems(R.string.settings_photo_mode_burst, R.string.settings_photo_mode_timelapse,
				R.string.settings_photo_mode_panorama, R.string.settings_photo_mode_single);
	}

	@Override
	protected boolean hasSubPage(int position) {
		return position == 0 || position == 2;
	}
}
