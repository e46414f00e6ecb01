package com.fentarel.android.flyingexpert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fentarel.android.flyingexpert.base.BaseListAdapter;
import com.fentarel.android.flyingexpert.entity.SettingsItemInfo;

import java.util.Arrays;

/**
 * Video resolutions; each row opens the frame rates of that resolution, and getItem returns the
 * resolution string itself (e.g. "4096x2160").
 */
public class ResolutionAdapter extends BaseListAdapter<String> {

	public ResolutionAdapter(Context context) {
		super(context, Arrays.asList("4096x2160", "3840x2160", "2560x1440", "1920x1080"));
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		return SettingsOptionAdapter.bindRow(mInflater, convertView, parent, new SettingsItemInfo(mList.get(position)),
				true, position == mList.size() - 1);
	}
}
