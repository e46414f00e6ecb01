package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;

/**
 * Video resolutions; each row opens the frame rates of that resolution, and getItem returns the
 * resolution string itself (e.g. "4096x2160").
 */
public class ResolutionAdapter extends SettingsOptionAdapter {

	public ResolutionAdapter(Context context) {
		super(context);
		addItems("4096x2160", "3840x2160", "2560x1440", "1920x1080");
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position).getValue();
	}

	@Override
	protected boolean hasSubPage(int position) {
		return true;
	}
}
