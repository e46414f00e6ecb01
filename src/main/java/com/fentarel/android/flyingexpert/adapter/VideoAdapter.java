package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;

/**
 * Live-view resolutions. Above 30 frames a second the camera streams 480P only.
 */
public class VideoAdapter extends SettingsOptionAdapter {

	public VideoAdapter(Context context, String fps) {
		super(context);
		addItems("480P");
		if (fps.equals("F24") || fps.equals("F25") || fps.equals("F30")) {
			addItems("720P");
		}
	}
}
