package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;

import com.fentarel.android.flyingexpert.R;

/**
 * Scenes; the row position is the scene code sent: 0 outdoor, 1 indoor.
 */
public class SceneAdapter extends SettingsOptionAdapter {

	public SceneAdapter(Context context) {
		super(context);
		addItems(R.string.outdoor, R.string.indoor);
	}
}
