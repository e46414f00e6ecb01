package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;

/**
 * Frame rates of one resolution, as the video mode's "F" part (resolution + value is sent, e.g.
 * "1920x1080" + "F30"). The CGO3P offers the higher rates at
 * 1920x1080.
 */
public class ResolutionFPSAdapter extends SettingsOptionAdapter {

	public ResolutionFPSAdapter(Context context, String resolution, String versionType) {
		super(context);
		addItems("F24", "F25", "F30");
		if ("CGO3P".equals(versionType) && "1920x1080".equals(resolution)) {
			addItems("F48", "F50", "F60", "F120");
		}
	}
}
